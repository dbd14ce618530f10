/*
 * Static helpers that persist the jurisdiction, currency and locale strings through CacheManager.
 * Each reader returns the stored string, or a LocationManager default when nothing non-empty is
 * stored. The default is not written back, so it is recomputed on every read until a value is
 * stored.
 */
package com.velbelor.unibetkit.cachemanager.authentication;

import android.content.Context;
import android.text.TextUtils;

import com.velbelor.unibetkit.cachemanager.CacheManager;
import com.velbelor.unibetkit.util.LocationManager;

public class GlobalVariablesManager {

    private static final String SETTINGS_JURISDICTION = "SETTINGS_JURISDICTION";
    private static final String SETTINGS_CURRENCY = "SETTINGS_CURRENCY";
    /**
     * This key is "LOCALE" without the SETTINGS_ prefix that the other two keys use, so any value
     * already stored depends on this exact name.
     */
    private static final String SETTINGS_LOCALE = "LOCALE";

////////////////////////////////////////////////////////////////////////////////////////////////////
// Jurisdiction
////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void storeJurisdiction(String jurisdiction) {
        CacheManager.get().store(jurisdiction, SETTINGS_JURISDICTION);
    }

    public static String readJurisdiction() {
        String jurisdiction = CacheManager.get().read(SETTINGS_JURISDICTION);
    	// An explicitly stored empty string also counts as unset and yields the default.
    	if(TextUtils.isEmpty(jurisdiction)) {
            jurisdiction = LocationManager.INSTANCE.defaultJurisdiction();
    	}
        return jurisdiction;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// Currency
////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void storeCurrency(String currencyCode) {
        CacheManager.get().store(currencyCode, SETTINGS_CURRENCY);
    }

    public static String readCurrency() {
        String currencyCode = CacheManager.get().read(SETTINGS_CURRENCY);
        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = LocationManager.INSTANCE.defaultCurrency();
        }
        return currencyCode;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// Locale
////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void storeLocale(String locale) {
        CacheManager.get().store(locale, SETTINGS_LOCALE);
    }

    public static String readLocale(Context context) {
        String localeCode = CacheManager.get().read(SETTINGS_LOCALE);
        if (TextUtils.isEmpty(localeCode)) {
            // The default is returned as its toString form, so the stored and fallback values are
            // both plain strings.
            localeCode = LocationManager.INSTANCE.defaultLocale(context).toString();
        }
        return localeCode;
    }

}
