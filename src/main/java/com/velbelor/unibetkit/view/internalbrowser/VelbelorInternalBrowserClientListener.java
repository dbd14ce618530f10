package com.velbelor.unibetkit.view.internalbrowser;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Receives the links and page events that VelbelorInternalBrowserViewClient routes out of the
 * WebView.
 */
public interface VelbelorInternalBrowserClientListener {
    void openExternalLink(String url);

    void openInternalLink(String url);

    void onMailRequest(String url);

    void onPhoneCallRequest(String url);

    void pageFinished(String title, String url);

    void pageFailedWithError(int errorCode, String description);

    void onPageStarted(WebView webView, String url, Bitmap favicon);
}
