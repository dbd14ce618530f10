/*
 * Tests the internal browser activity, which shows a page in a web view under a toolbar. open()
 * builds the activity from a page URL and an optional title, then keeps its web view and the web
 * view client the shadow reports. The tests call that client's callbacks directly and check what
 * follows. A page load may set the title or show progress, a link may load in place or start
 * another activity, and an error may finish the screen. Brand and application identifier are set
 * on the product object by reflection before open(), and they decide the loading indicator's
 * colour and the user agent.
 */
package com.velbelor.unibetkit.view.internalbrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;
import com.velbelor.unibetkit.app.VelbelorApplication;
import com.velbelor.unibetkit.model.BuildTypes;
import com.velbelor.unibetkit.unibetenum.KindredBrand;
import com.velbelor.unibetkit.util.webview.FileChooserWebChromeClient;
import com.velbelor.unibetkit.widget.VelbelorWebView;
import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VelbelorInternalBrowserActivityTest {
    /**
     * Set in setUp from the backend's base URL plus /velbelor/help; tests derive other own-site
     * URLs from it.
     */
    private String mPage;
    private ActivityController<VelbelorInternalBrowserActivity> mController;
    private VelbelorInternalBrowserActivity mBrowser;
    private VelbelorWebView mWeb;
    private WebViewClient mClient;

    @Before
    public void setUp() throws Exception {
        mPage = TestSupport.backend().baseUrl() + "/velbelor/help";
    }

    /**
     * Each call builds a fresh activity and replaces all four fields, so earlier references become
     * stale.
     */
    private void open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelbelorInternalBrowserActivity.class)
                .putExtra(VelbelorInternalBrowserActivity.EXTRA_PAGE_URL, url);
        if (title != null) {
            intent.putExtra(VelbelorInternalBrowserActivity.EXTRA_PAGE_TITLE, title);
        }
        mController = Robolectric.buildActivity(VelbelorInternalBrowserActivity.class, intent).setup();
        mBrowser = mController.get();
        mWeb = mBrowser.findViewById(R.id.velbelor_webview);
        mClient = shadowOf(mWeb).getWebViewClient();
    }

    private String title() {
        return ((TextView) mBrowser.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private Intent started() {
        return shadowOf(mBrowser).getNextStartedActivity();
    }

    /**
     * Only the URL and the main-frame flag matter to these tests; the method and headers are null.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return null; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void showsPageUnderToolbarTitledByPageAndBackWalksHistory() {
        open(mPage, null);
        assertEquals(mPage, shadowOf(mWeb).getLastLoadedUrl());
        mClient.onPageFinished(mWeb, mPage);
        // With no title extra, the toolbar shows the web view's own page title once loading
        // finishes.
        assertEquals(mWeb.getTitle(), title());

        shadowOf(mWeb).setCanGoBack(true);
        mBrowser.findViewById(R.id.toolbar_back_btn).performClick();
        // While the web view can go back, the toolbar back button steps through history and the
        // screen stays open.
        assertEquals(1, shadowOf(mWeb).getGoBackInvocations());
        assertFalse(mBrowser.isFinishing());
        shadowOf(mWeb).setCanGoBack(false);
        // With no history left, back finishes the activity.
        mBrowser.onBackPressed();
        assertTrue(mBrowser.isFinishing());

        open(mPage, "Help");
        mClient.onPageFinished(mWeb, mPage);
        // A title extra wins over the page's title.
        assertEquals("Help", title());
    }

    @Test
    public void routesMailPhoneOwnSiteAndOtherLinks() {
        open(mPage, "Help");
        mClient.shouldOverrideUrlLoading(mWeb, "mailto:help@brand.example?subject=Hi");
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mailto query is dropped, leaving just the address in EXTRA_EMAIL.
        assertEquals("help@brand.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        mClient.shouldOverrideUrlLoading(mWeb, "tel:+4612345");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4612345", dial.getDataString());

        String own = mPage.replace("help", "contactus");
        // Another page on the same host loads in the web view, returns true and starts no
        // activity.
        assertTrue(mClient.shouldOverrideUrlLoading(mWeb, own));
        assertEquals(own, shadowOf(mWeb).getLastLoadedUrl());
        assertNull(started());
        assertTrue(mClient.shouldOverrideUrlLoading(mWeb, "https://elsewhere.example/page"));
        // A foreign host returns true as well, but opens an outside view intent with the URL.
        assertEquals("https://elsewhere.example/page", started().getDataString());
    }

    @Test
    public void ownSiteIsTheBaseDomainWithItsSubdomains() {
        VelbelorAppConfigureManager.configure(BuildTypes.PROD, "https://www.brand.example",
                VelbelorAppConfigureManager.getInstance().getAPIBaseURL());
        open("https://www.brand.example/", "Brand");
        mClient.shouldOverrideUrlLoading(mWeb, "https://www-qa1.brand.example/a");
        // A sibling subdomain such as www-qa1 counts as the brand's own site.
        assertEquals("https://www-qa1.brand.example/a", shadowOf(mWeb).getLastLoadedUrl());
        // A host that only contains the brand name as text, either in its middle or at the end of
        // a longer word, opens outside.
        for (String other : new String[]{"https://brand.example.evil.example/", "https://notbrand.example/"}) {
            mClient.shouldOverrideUrlLoading(mWeb, other);
            assertEquals(other, started().getDataString());
        }
    }

    @Test
    public void pageProgressAndUnauthorizedPageClosesWith401() {
        open(mPage, "Help");
        mClient.onPageStarted(mWeb, mPage, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog appears when a page starts and can be cancelled.
        assertTrue(progress.isShowing() && shadowOf(progress).isCancelable());
        mClient.onPageFinished(mWeb, mPage);
        assertFalse(progress.isShowing());

        mClient.onReceivedHttpError(mWeb, request(mPage + ".png", false),
                new WebResourceResponse("image/png", null, 401, "Unauthorized", null, null));
        // A 401 on a sub-resource is ignored.
        assertFalse(mBrowser.isFinishing());
        mClient.onReceivedHttpError(mWeb, request(mPage, true),
                new WebResourceResponse("text/html", "utf-8", 401, "Unauthorized", null, null));
        // Only a 401 on the main frame closes the browser, with 401 as the result code.
        assertTrue(mBrowser.isFinishing());
        assertEquals(401, shadowOf(mBrowser).getResultCode());
    }

    @Test
    public void fileChooserResultsReachThePage() {
        open(mPage, "Help");
        FileChooserWebChromeClient chrome = (FileChooserWebChromeClient) shadowOf(mWeb).getWebChromeClient();
        Uri file = Uri.parse("content://files.example/id.pdf");
        // A one-element array lets the callback lambda store the value it receives.
        Uri[][] picked = {null};
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        };
        // Opening the chooser starts an activity; its result is fed back as if the user picked the
        // file.
        chrome.onShowFileChooser(mWeb, value -> picked[0] = value, params);
        shadowOf(mBrowser).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);

        Uri[] single = {null};
        // The older single-file chooser returns a single Uri instead of an array.
        chrome.openFileChooser(value -> single[0] = value, "image/*", "");
        shadowOf(mBrowser).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, single[0]);
    }

    @Test
    public void brandColoursOfTheWebView() throws Exception {
        Object product = ((VelbelorApplication) RuntimeEnvironment.getApplication()).getVelbelorProduct();
        // Each row is brand, application identifier and expected indicator colour; 0 means the
        // indicator is white. VELBELOR is white for casinoapp and green for lotteryapp.
        Object[][] brands = {{KindredBrand.VELBELOR, "casinoapp", 0}, {KindredBrand.VELBELOR, "lotteryapp", R.color.velbelor_green},
                {KindredBrand.STANJAMES, "casinoapp", R.color.stanjames_green}, {KindredBrand.MARIA, "casinoapp", R.color.maria_red}};
        for (Object[] brand : brands) {
            // The product's private fields are set before open(), since the activity reads them as
            // it is built.
            field(product.getClass(), "mBrand").set(product, brand[0]);
            field(product.getClass(), "mVelbelorApplicationIdentifier").set(product, brand[1]);
            open(mPage, "Help");
            Paint indicator = (Paint) field(AVLoadingIndicatorView.class, "mPaint")
                    .get(mBrowser.findViewById(R.id.loader_ImageView_LoadingDialog));
            int colour = (Integer) brand[2];
            assertEquals(colour == 0 ? Color.WHITE : mBrowser.getColor(colour), indicator.getColor());
            // Only the MARIA brand adds Maria Wrapper to the user agent.
            assertEquals(brand[0] == KindredBrand.MARIA, mWeb.getSettings().getUserAgentString().contains("Maria Wrapper"));
        }
        // The loop ends on MARIA, so the recreated activity must have a new web view that still
        // carries the Maria user agent.
        VelbelorWebView rotated = mController.recreate().get().findViewById(R.id.velbelor_webview);
        assertTrue(rotated != mWeb && rotated.getSettings().getUserAgentString().contains("Maria Wrapper"));
    }
}
