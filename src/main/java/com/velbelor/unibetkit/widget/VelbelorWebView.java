/*
 * Each of the four constructors passes its arguments to the matching WebView constructor and then
 * runs the same init. The settings therefore hold whether the view is built in code or inflated
 * from a layout, with or without style attributes.
 */
package com.velbelor.unibetkit.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The library's WebView: JavaScript and DOM storage are on, as the brand pages and the scripts
 * VelbelorWebFragment injects need them.
 */
public class VelbelorWebView extends WebView {

    public VelbelorWebView(Context context) {
        super(context);
        init();
    }

    public VelbelorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VelbelorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * WebView has this four-argument constructor only from API 21, hence the TargetApi mark; it
     * must not be called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VelbelorWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
