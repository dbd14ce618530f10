package com.velbelor.unibetkit.view.internalbrowser;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;

import java.util.Locale;

/**
 * Routes links clicked in the WebView: mailto: and tel: links go to the listener's mail and phone
 * handlers, links of the brand's own site (the domain of the configured base URL and its
 * subdomains) to openInternalLink and all others to openExternalLink. Page start, finish and
 * main-frame errors, HTTP errors such as 401 included, are reported to the listener.
 */
public class VelbelorInternalBrowserViewClient extends WebViewClient {

    private static final String MAILTO_PREFIX = "mailto:";
    private static final String TEL_PREFIX = "tel:";

    private VelbelorInternalBrowserClientListener mListener;

    public VelbelorInternalBrowserViewClient(VelbelorInternalBrowserClientListener listener) {
        mListener = listener;
    }

    /**
     * Redirects and navigations inside frames are left to the WebView; only the page's own link
     * clicks are routed.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (!request.isForMainFrame() || request.isRedirect()) {
            return false;
        }
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(MAILTO_PREFIX)) {
            mListener.onMailRequest(url);
        } else if (url.contains(TEL_PREFIX)) {
            mListener.onPhoneCallRequest(url);
        } else if (isOwnSiteLink(Uri.parse(url))) {
            mListener.openInternalLink(url);
        } else {
            mListener.openExternalLink(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mListener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mListener.pageFinished(view.getTitle(), url);
    }

    /**
     * Called directly before API 23 and, from API 23, by the default onReceivedError for main-frame
     * requests.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mListener.pageFailedWithError(errorCode, description);
    }

    /**
     * The HTTP status code is passed as the error code; sub-resources failing do not count.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request.isForMainFrame()) {
            mListener.pageFailedWithError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }
    }

    private static boolean isOwnSiteLink(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        String siteDomain = getSiteDomain();
        host = host.toLowerCase(Locale.ROOT);
        return siteDomain != null && (host.equals(siteDomain) || host.endsWith("." + siteDomain));
    }

    /**
     * The host of the configured base URL without its first label when it has three or more, so
     * www.brand.example and www-qa1.brand.example both give brand.example; an IP address is kept
     * whole.
     */
    private static String getSiteDomain() {
        String host = Uri.parse(VelbelorAppConfigureManager.getInstance().getBaseURL()).getHost();
        if (host == null) {
            return null;
        }
        host = host.toLowerCase(Locale.ROOT);
        if (host.matches("[0-9.]+") || host.contains(":")) {
            return host;
        }
        String[] labels = host.split("\\.");
        if (labels.length >= 3) {
            return host.substring(host.indexOf('.') + 1);
        }
        return host;
    }
}
