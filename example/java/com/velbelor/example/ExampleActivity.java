/*
 * Builds a vertical layout in code: the library toolbar above a centred text line. It then lets
 * reloadData pick between the signed-in and the signed-out look. reloadData reads the global
 * authentication flag first and asks the service for the customer profile only when that flag is
 * set. Every outcome ends in showSession, which updates the toolbar and the text together. Toolbar
 * clicks come back to this activity through the listener interface and go mostly to BaseActivity's
 * popups and web views.
 */
package com.velbelor.example;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.api.ApiVelbelorFactory;
import com.velbelor.unibetkit.api.GeneralApiCallBackWithStatusCode;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.unibetenum.VelbelorDeepLink;
import com.velbelor.unibetkit.view.activity.BaseActivity;
import com.velbelor.unibetkit.widget.toolbar.VelbelorToolBarContainer;
import com.velbelor.unibetkit.widget.toolbar.VelbelorToolBarOnClickListener;

/**
 * The example app's screen: the host's part only. It extends the library's BaseActivity, shows the
 * library's toolbar and wires its entry points (login, register, deposit) to the library.
 */
public class ExampleActivity extends BaseActivity implements VelbelorToolBarOnClickListener {
    private VelbelorToolBarContainer mToolBar;
    private TextView mWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and before any view is created, so the views
        // built below take their attributes from the app theme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolBar = new VelbelorToolBarContainer(this);
        mToolBar.setVelbelorToolBarOnClickListener(this, null);
        root.addView(mToolBar);
        mWelcome = new TextView(this);
        mWelcome.setGravity(Gravity.CENTER);
        mWelcome.setPadding(32, 64, 32, 64);
        root.addView(mWelcome);
        setContentView(root);
        // Runs last because showSession writes to mToolBar and mWelcome; called before those
        // fields are assigned, it would throw a NullPointerException.
        reloadData();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // When signed out, no request is made and the signed-out view is shown straight away.
        if (!GlobalVariables.isAuthenticated()) {
            showSession(false);
            return;
        }
        // The profile result itself is ignored; on success the name comes from
        // GlobalVariables.USER_NAME. Every error code, including -1 for a request that never
        // reached the server, falls back to the signed-out view.
        ApiVelbelorFactory.get().getCustomerProfile(null, new GeneralApiCallBackWithStatusCode() {
            @Override
            public void onSuccess(Object result) {
                showSession(true);
            }

            @Override
            public void onError(int code) {
                showSession(false);
            }
        });
    }

    private void showSession(boolean signedIn) {
        mToolBar.updateToolBarView(signedIn);
        mWelcome.setText(signedIn ? "Signed in as " + GlobalVariables.USER_NAME
                : "Welcome! Log in or register from the toolbar.");
    }

    @Override
    public void onLoginClick(View view) {
        popupLogin();
    }

    @Override
    public void onRegisterClick(View view) {
        popupRegistration();
    }

    @Override
    public void onDepositClick(View view) {
        openWebView(VelbelorDeepLink.CASHIERDEPOSIT, false, true);
    }

    @Override
    public void onBalanceClick(View view) {
        // Re-runs the full session check, the profile request included, instead of a balance-only
        // request.
        reloadData();
    }

    @Override
    public void onLogoClick(View view) {
        openWebView(VelbelorDeepLink.UNIBETWEBSITE, true);
    }
}
