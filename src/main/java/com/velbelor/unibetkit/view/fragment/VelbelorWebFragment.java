/*
 * newInstance writes the arguments and onCreate reads them. onCreateView then builds the web view,
 * applies brand colours, and either loads the url or restores the history saved by
 * onSaveInstanceState. Page events reach the listener set up in initWebView, which drives the host
 * activity's progress dialog and toolbar title and can finish the host on an unauthorized
 * response. File chooser results return through onActivityResult to FileChooserWebChromeClient,
 * which holds the pending callbacks. onBackPressed lets the host step back through web history
 * before its own back handling.
 */
package com.velbelor.unibetkit.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.app.VelbelorProduct;
import com.velbelor.unibetkit.unibetenum.KindredBrand;
import com.velbelor.unibetkit.util.webview.FileChooserWebChromeClient;
import com.velbelor.unibetkit.view.activity.BaseActivity;
import com.velbelor.unibetkit.view.internalbrowser.VelbelorInternalBrowserActivity;
import com.velbelor.unibetkit.view.internalbrowser.VelbelorInternalBrowserClientListener;
import com.velbelor.unibetkit.view.internalbrowser.VelbelorInternalBrowserViewClient;
import com.velbelor.unibetkit.widget.VelbelorWebView;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.HttpURLConnection;

/**
 * Hosts a VelbelorWebView and routes links to custom tabs, the internal browser activity, mail or
 * the dialer, and passes file chooser results back to the page.
 */
public class VelbelorWebFragment extends BaseFragment {

    public static final String EXTRA_PAGE_URL = "extra_page_url";
    public static final String EXTRA_PAGE_TITLE = "EXTRA_PAGE_TITLE";
    /**
     * Set only in initWebView and null until onCreateView runs, which is why onBackPressed checks
     * it.
     */
    public VelbelorWebView mWebView;
    private FileChooserWebChromeClient mFileChooserWebChromeClient;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public static final String TAG = "VelbelorWebFragment";
    /**
     * Stays null when no url argument was given; nothing is then loaded on first creation.
     */
    private String url;
    /**
     * A non-null title keeps pageFinished from replacing the internal browser's toolbar title with
     * the page title.
     */
    private String pageTitle;
    public static final String EXTRA_SHOULD_SHOW_PROGRESSDIALOG = "EXTRA_SHOULD_SHOW_PROGRESSDIALOG";
    /**
     * Stays true only when there are no arguments. Otherwise the stored flag is used, and every
     * newInstance overload stores one.
     */
    private boolean shouldShowProgressDialog = true;


    public static VelbelorWebFragment newInstance() {
        return newInstance(null, null, true);
    }

    public static VelbelorWebFragment newInstance(boolean shouldShowProgressDialog) {
        return newInstance(null, null, shouldShowProgressDialog);
    }

    public static VelbelorWebFragment newInstance(String _url, String _title) {
        return newInstance(_url, _title, true);
    }

    /**
     * A null url or title is left out of the bundle, so collectArguments later reads null for it.
     * The progress flag is always written.
     */
    public static VelbelorWebFragment newInstance(String _url, String _title, boolean shouldShowProgressDialog) {
        Bundle args = new Bundle();

        VelbelorWebFragment fragment = new VelbelorWebFragment();
        if (_url != null)
            args.putString(EXTRA_PAGE_URL, _url);
        if (_title != null)
            args.putString(EXTRA_PAGE_TITLE, _title);
        args.putBoolean(EXTRA_SHOULD_SHOW_PROGRESSDIALOG, shouldShowProgressDialog);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the fields before onCreateView, which reads url.
        collectArguments();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web_view, container, false);
        avLoadingIndicatorView = root.findViewById(R.id.loader_ImageView_LoadingDialog);
        initWebView(root);

        // On first creation the url is loaded. After recreation the brand is applied to the new web
        // view and the history saved in onSaveInstanceState is restored instead of reloading.
        if (savedInstanceState == null) {
            if (this.url != null) {
                setWebViewBrand();
                this.mWebView.loadUrl(this.url);
            }
        } else {
            setWebViewBrand();
            mWebView.restoreState(savedInstanceState);
        }

        return root;
    }

    /**
     * Only the lotteryapp identifier under VELBELOR, STANJAMES and MARIA change colours; all other
     * cases keep the layout defaults. The user agent is set before loadUrl, so the first request
     * already carries it.
     */
    private void setWebViewBrand() {
        if (getApplicationContext() != null) {
            VelbelorProduct velbelorProduct = getApplicationContext().getVelbelorProduct();
            if (velbelorProduct.getBrand() == KindredBrand.VELBELOR) {
                if (velbelorProduct.getVelbelorApplicationIdentifier().equalsIgnoreCase("lotteryapp")) {
                    setWebViewColors(R.color.velbelor_green, Color.TRANSPARENT);
                }
            } else if (velbelorProduct.getBrand() == KindredBrand.STANJAMES) {
                setWebViewColors(R.color.stanjames_green, Color.TRANSPARENT);
            } else if (velbelorProduct.getBrand() == KindredBrand.MARIA) {
                mWebView.getSettings().setUserAgentString(getUserAgentString());
                setWebViewColors(R.color.maria_red, Color.TRANSPARENT);
            }
        }
    }

    /**
     * Turns a colour resource into a colour int to tint the loading indicator; the web view
     * background takes its int as given, and every caller passes Color.TRANSPARENT.
     * Context.getColor exists only from API 23, so older releases use the Resources form.
     */
    private void setWebViewColors(int indicatorColorRes, int webviewBackgroundColor) {
        int indicatorColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            indicatorColor = getContext().getColor(indicatorColorRes);
        } else {
            indicatorColor = getContext().getResources().getColor(indicatorColorRes);
        }
        avLoadingIndicatorView.setIndicatorColor(indicatorColor);
        mWebView.setBackgroundColor(webviewBackgroundColor);
    }

    /**
     * Built on each call from the device's release: on a release "9" it contains "Android 9;". It
     * is applied only under the MARIA brand.
     */
    public String getUserAgentString() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ";  Maria Wrapper Build/FRF91) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/30.0.0.0 Mobile Safari/535.19";
    }

    private void collectArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.url = args.getString(VelbelorWebFragment.EXTRA_PAGE_URL);
            this.pageTitle = args.getString(VelbelorWebFragment.EXTRA_PAGE_TITLE);
            // getBoolean returns false when the key is absent, so a bundle not made by newInstance
            // turns the progress dialog off.
            this.shouldShowProgressDialog = args.getBoolean(VelbelorWebFragment.EXTRA_SHOULD_SHOW_PROGRESSDIALOG);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the web view's back and forward history into the bundle that onCreateView later
        // passes to restoreState.
        mWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null when the chooser was cancelled or returned nothing. A null value is still
        // handed to the page, so its pending chooser request completes.
        Uri[] results = null;
        switch (requestCode) {
            // File chooser result delivered through the file path callback
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (null == data || null == data.getDataString()) {
                        // If there is not data, then we may have taken a photo
                        String cameraPhotoPath = mFileChooserWebChromeClient.getCameraPhotoPath();
                        if (cameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(cameraPhotoPath)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // Cleared after delivery so the same callback is not answered twice.
                mFileChooserWebChromeClient.getFilePathCallback().onReceiveValue(results);
                mFileChooserWebChromeClient.setFilePathCallback(null);
                break;
            // File chooser result delivered through the single upload message
            case 2:
                // The result code is not checked; the Uri comes from the intent alone, and null
                // data delivers null.
                Uri result = data == null ? null : data.getData();
                mFileChooserWebChromeClient.getUploadMessage().onReceiveValue(result);
                mFileChooserWebChromeClient.setUploadMessage(null);
                break;
            // Other request codes, such as 10003 from openUrlInsideActivity, need nothing beyond
            // the super call.
            default:
                break;
        }
    }

    /**
     * Returns true when it went back one page in web history; false tells the caller to handle
     * back itself.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void initWebView(View root) {
        mWebView = root.findViewById(R.id.velbelor_webview);

        // Captured once when the web view is set up. The callbacks below that use it first check
        // it for null or finishing.
        final Activity activity = getActivity();
        mWebView.setWebViewClient(new VelbelorInternalBrowserViewClient(new VelbelorInternalBrowserClientListener() {
            @Override
            public void openExternalLink(String url) {
                openCustomTab(url);
            }

            @Override
            public void openInternalLink(String url) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Outside the internal browser the link opens a new internal browser activity;
                // inside it, the same web view loads the link and no further activity is started.
                if (!(activity instanceof VelbelorInternalBrowserActivity)) {
                    openUrlInsideActivity(url);
                } else {
                    mWebView.loadUrl(url);
                }
            }

            @Override
            public void onMailRequest(String url) {
                MailTo mailTo = MailTo.parse(url);
                // ACTION_SEND with the message/rfc822 type, filled from the parsed mailto fields
                // to, body, subject and cc.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                i.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                i.setType("message/rfc822");
                startActivity(i);
            }

            @Override
            public void onPhoneCallRequest(String url) {
                // Drops everything before the scheme, e.g. "prefix/tel:123" becomes "tel:123"; the
                // url must contain "tel:". ACTION_DIAL opens the dialer with the number but does
                // not place the call.
                url = url.substring(url.indexOf("tel:"));
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(i);
            }

            @Override
            public void pageFinished(String title, String url) {
                // Runs before the activity check, so the delayed scripts are scheduled even while
                // the host is finishing.
                mariaOnPageFinished();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (activity instanceof VelbelorInternalBrowserActivity && pageTitle == null) {
                    ((VelbelorInternalBrowserActivity) activity).setTootBarTitle(title);
                }
                // Closes the dialog that onPageStarted opened under the same flag.
                if (activity instanceof BaseActivity && shouldShowProgressDialog) {
                    ((BaseActivity) activity).dismissProgressDialog();
                }
            }

            @Override
            public void pageFailedWithError(int errorCode, String description) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Only HTTP 401 is handled: the host finishes with 401 as its result code. Other
                // errors leave the page as it is.
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    activity.setResult(errorCode);
                    activity.finish();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Shown at every page start while the flag is set; pageFinished dismisses it.
                if (activity instanceof BaseActivity && shouldShowProgressDialog) {
                    ((BaseActivity) activity).showProgressDialog(true);
                }
            }
        }));

        // Kept in a field because onActivityResult reads the camera path and the pending callbacks
        // from it.
        mFileChooserWebChromeClient = new FileChooserWebChromeClient(this);
        mWebView.setWebChromeClient(mFileChooserWebChromeClient);
    }


    public void openUrlInsideActivity(String url) {
        Intent internalBrowserIntent = new Intent(getActivity(), VelbelorInternalBrowserActivity.class);
        internalBrowserIntent.putExtra(VelbelorInternalBrowserActivity.EXTRA_PAGE_URL, url);
        startActivityForResult(internalBrowserIntent, 10003);
    }

    /**
     * Under the MARIA brand, waits 2000 ms after each finished page and then runs two scripts in
     * the page. The first sends a synthetic click to the first element with the given class list;
     * the second removes the first notification bar container element. The Handler posts to the
     * looper of the calling thread.
     */
    private void mariaOnPageFinished() {
        if (getApplicationContext() != null) {
            VelbelorProduct velbelorProduct = getApplicationContext().getVelbelorProduct();
            if (velbelorProduct.getBrand() == KindredBrand.MARIA) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mWebView.loadUrl("javascript:(function(){var l=document.getElementsByClassName('red mc-button-small ng-scope ng-isolate-scope')[0];var e=document.createEvent('HTMLEvents');e.initEvent('click',true,true);l.dispatchEvent(e);})()");
                        mWebView.loadUrl("javascript:(function() { document.getElementsByClassName('theme-notificationbar-container')[0].remove() })()");
                    }
                }, 2000);
            }
        }
    }
}
