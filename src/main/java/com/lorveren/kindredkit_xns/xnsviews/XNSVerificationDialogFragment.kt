/*
 * Shows a full-screen, non-cancelable dialog holding a WebView that loads a given URL with a given
 * cookie. newInstance stores the URL and cookie string in the arguments bundle. Once the view
 * exists, initUIComponents reads them, configures the WebView and loads the URL after cutting off
 * any "?clientId" part. Configuration runs in a fixed order: base settings, version-specific
 * settings, layer type, then clearing all cookies before setting the given one, so only that
 * cookie is present. While a page loads, a progress bar replaces the WebView and touches are
 * swallowed; both are restored when loading finishes.
 */
package com.lorveren.kindredkit_xns.xnsviews

import android.annotation.TargetApi
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lorveren.kindredkit_xns.R
import kotlinx.android.synthetic.main.dialog_fragment_xns_verification.*

class XNSVerificationDialogFragment : DialogFragment() {

    companion object {
        val TAG = "XNSVerificationDialogFragment"
        val URL_KEY = "URL_KEY"
        val COOKIE_KEY = "COOKIE_KEY"

        /**
         * Values go through the arguments bundle rather than fields, so they are still there when
         * the system re-creates the fragment with its no-argument constructor.
         */
        fun newInstance(url: String, cookies: String): XNSVerificationDialogFragment {
            val args = Bundle()
            args.putString(URL_KEY, url)
            args.putString(COOKIE_KEY, cookies)
            val fragment = XNSVerificationDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Filled in initUIComponents. The cookie is set against url inside initWebView, which runs
    // before the clientId part is cut, so the cookie is bound to the address as received.
    private var url = ""
    private var cookie = ""
    // Searched case-sensitively; the match and everything after it are dropped before loading.
    private val ClientId_Key = "?clientId"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No title bar, full-screen theme; with isCancelable false, back presses and outside taps
        // do not close the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogThemeFullScreen)
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The keyboard starts hidden, and the layout shrinks to fit when the keyboard opens.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_xns_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUIComponents()
    }

    private fun initUIComponents() {
        // Assumes creation through newInstance: arguments are read without a null check.
        url = arguments.getString(URL_KEY)
        cookie = arguments.getString(COOKIE_KEY)
        initWebView()
        if (url.contains(ClientId_Key)) {//IF URL has ClientID we need to take only part without ClientID
            val index = url.indexOf(ClientId_Key, 0, false)
            url = url.substring(0, index)
        }
        xns_webview.loadUrl(url)
    }

    private fun initWebView() {
        xns_webview.isDrawingCacheEnabled = true
        xns_webview.isScrollbarFadingEnabled = true
        xns_webview.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        xns_webview.isFocusable = true

        val webSettings = xns_webview.settings
        webSettings.loadsImagesAutomatically = true
        webSettings.saveFormData = true
        webSettings.loadWithOverviewMode = false
        webSettings.supportMultipleWindows = false
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Pages are always fetched from the network rather than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.setAppCacheEnabled(true)
        webSettings.databaseEnabled = true
        webSettings.useWideViewPort = true
        webSettings.javaScriptEnabled = true
        webSettings.setPluginState(WebSettings.PluginState.ON)
        webSettings.allowContentAccess = true
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true

        configureDifferentVersions(webSettings)
        setLayerType()
        // Clearing must come first; in the other order the cookie just set would be wiped as well.
        clearWebViewCookie()
        initWebViewCookie()

        xns_webview.webChromeClient = WebChromeClient()
        xns_webview.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                xns_webview_progressbar!!.visibility = View.VISIBLE
                xns_webview.visibility = View.INVISIBLE
                // A listener that returns true consumes every touch, so the hidden, half-loaded
                // page cannot be used.
                xns_webview.setOnTouchListener { _, _ -> true }

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The callback can arrive after the fragment is detached or the activity is
                // closing; the views are then left unchanged.
                if (activity == null || activity.isFinishing) {
                    return
                }
                xns_webview_progressbar!!.visibility = View.GONE
                xns_webview.visibility = View.VISIBLE
                xns_webview.setOnTouchListener { _, _ -> false }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initWebViewCookie() {
        // From Lollipop on, CookieManager persists cookies by itself. Older versions need a
        // CookieSyncManager created before use and sync() called afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().acceptCookie = true
            CookieManager.getInstance().setCookie(url, cookie)
        } else {
            val cookieSyncMngr = CookieSyncManager.createInstance(context)
            CookieManager.getInstance().acceptCookie = true
            CookieManager.getInstance().setCookie(url, cookie)
            cookieSyncMngr.sync()
        }
    }

    private fun configureDifferentVersions(settings: WebSettings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.mediaPlaybackRequiresUserGesture = false
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Third-party cookies are accepted for this WebView only, and flush writes the cookie
            // store to storage.
            CookieManager.getInstance().setAcceptThirdPartyCookies(xns_webview, true)
            CookieManager.getInstance().flush()
        }
    }

    private fun setLayerType() {
        // Hardware layers from KitKat on, software layers on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            xns_webview!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            xns_webview!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    private fun clearWebViewCookie() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().acceptCookie = true
            // Null callbacks mean removal completes without notifying the caller.
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().removeSessionCookies(null)
            CookieManager.getInstance().flush()
        } else {
            // Same clear-then-sync pattern as initWebViewCookie, using the older synchronous
            // removal calls.
            val cookieSyncMngr = CookieSyncManager.createInstance(context)
            val cookieManager = CookieManager.getInstance()
            cookieManager.acceptCookie = true
            cookieManager.removeSessionCookie()
            cookieManager.removeAllCookie()
            cookieSyncMngr.sync()
        }
    }
}
