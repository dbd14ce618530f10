/*
 * Callbacks shared by the signed-in and signed-out toolbars; each toolbar calls only the ones for
 * its own buttons.
 */
package com.velbelor.unibetkit.widget.toolbar;

import android.view.View;

public interface VelbelorToolBarOnClickListener {
    void onLogoClick(View view);
    void onDepositClick(View view);
    void onBalanceClick(View view);
    void onRegisterClick(View view);
    void onLoginClick(View view);
}
