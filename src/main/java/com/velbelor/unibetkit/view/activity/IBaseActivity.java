package com.velbelor.unibetkit.view.activity;

import com.velbelor.unibetkit.unibetenum.VelbelorDeepLink;

/**
 * What fragments and dialogs may ask of the activity hosting them; implemented by BaseActivity.
 */
public interface IBaseActivity {

    /**
     * Reloads the data the activity shows, e.g. after a login.
     */
    void reloadData();

    /**
     * Opens the page of a deep link, in a custom tab when showOpenExternal is set, else in the
     * internal browser.
     */
    void openWebView(VelbelorDeepLink velbelorDeepLink, boolean showOpenExternal);

    void logout();
}
