package com.velbelor.unibetkit.widget.authentication;

import android.view.View;

/**
 * Clicks of the forgotten-password form (AuthForgetPWView).
 */
public interface AuthForgetPWOnClickListener {

    void onBackClick(View view);

    /**
     * Called only once the entered name matches the user name or the e-mail pattern.
     */
    void onSendClick(View view);
}
