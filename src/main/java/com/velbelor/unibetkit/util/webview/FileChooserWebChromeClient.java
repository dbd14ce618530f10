package com.velbelor.unibetkit.util.webview;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velbelor.unibetkit.util.GeneralUtils;
import com.velbelor.unibetkit.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Answers file inputs of a page with the system chooser, started from the given fragment, which
 * hands the picked file back through the stored callback in its onActivityResult: request code 1
 * for the file path callback of onShowFileChooser (a photo taken with the camera lands in
 * getCameraPhotoPath()), request code 2 for the single upload message of openFileChooser, which
 * WebViews before Android 5.0 call.
 */
public class FileChooserWebChromeClient extends WebChromeClient {

    private static final int REQUEST_CODE_FILE_PATH_CALLBACK = 1;
    private static final int REQUEST_CODE_UPLOAD_MESSAGE = 2;

    private Fragment mFragment;
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mUploadMessage;
    private String mCameraPhotoPath;

    public FileChooserWebChromeClient(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A request still waiting is answered with no files, as the WebView asks only once per
        // callback.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;

        mCameraPhotoPath = null;
        Intent[] initialIntents = new Intent[0];
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(webView.getContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = GeneralUtils.createImageFile();
            } catch (IOException ex) {
                Logger.log("FileChooserWebChromeClient: no image file for the camera: " + ex.getMessage());
            }
            if (photoFile != null) {
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                initialIntents = new Intent[]{takePictureIntent};
            }
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileChooserParams.createIntent());
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
        mFragment.startActivityForResult(chooserIntent, REQUEST_CODE_FILE_PATH_CALLBACK);
        return true;
    }

    /**
     * Not an override: the WebView of Android 4.1 to 4.4 calls this hidden method by name.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        mFragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_UPLOAD_MESSAGE);
    }

    public String getCameraPhotoPath() {
        return mCameraPhotoPath;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return mFilePathCallback;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        mFilePathCallback = filePathCallback;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }
}
