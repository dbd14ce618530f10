package com.velbelor.unibetkit.app;

import android.app.Application;
import android.content.Context;

import com.velbelor.unibetkit.realitycheck.AccountManager;

/**
 * The library's application class. It keeps the application context for the static helpers and
 * builds, once per process, the product description and the reality-check account manager.
 */
public class VelbelorApplication extends Application {

    private static Context sVelbelorAppContext;

    private VelbelorProduct mVelbelorProduct;
    private AccountManager mAccountManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sVelbelorAppContext = getApplicationContext();
        mVelbelorProduct = new VelbelorProduct(this);
        mAccountManager = new AccountManager(this);
    }

    /**
     * The application context, for code that has no activity at hand; null before onCreate.
     */
    public static Context getVelbelorAppContext() {
        return sVelbelorAppContext;
    }

    public VelbelorProduct getVelbelorProduct() {
        return mVelbelorProduct;
    }

    public AccountManager getAccountManager() {
        return mAccountManager;
    }
}
