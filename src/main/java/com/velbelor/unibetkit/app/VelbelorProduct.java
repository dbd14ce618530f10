package com.velbelor.unibetkit.app;

import android.content.Context;
import android.content.res.Resources;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.unibetenum.KindredBrand;
import com.velbelor.unibetkit.unibetenum.VelbelorDeepLink;
import com.velbelor.unibetkit.util.GeneralUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes the product the library runs in: brand, channel, application identifier, deep link
 * identifiers, age gate, permitted countries, locales and update key. Every value is read once
 * from the library's resources (res/values/product_values.xml), so an app sets its own by
 * defining resources of the same names. Map-like values are string arrays of "key|value" items.
 */
public class VelbelorProduct {

    private final KindredBrand mBrand;
    private final String mVelbelorChannel;
    private final String mVelbelorChannelNumber;
    private final String mVelbelorApplicationIdentifier;
    private final boolean mFeatureAgeGateEnabled;
    private final Map<String, Integer> mAgeGateDOBForCountries;
    private final Map<String, String> mAgeGateCountryNames;
    private final String[] mPermittedCountryCodes;
    private final String[] mPermittedCountryCodesForGooglePlay;
    private final String mAppVersionCheckKey;
    private final String[] mLocaleIdentifiers;

    public VelbelorProduct(Context context) {
        Resources resources = context.getResources();
        mBrand = KindredBrand.fromValue(resources.getString(R.string.product_brand));
        mVelbelorChannel = resources.getString(R.string.product_channel);
        mVelbelorChannelNumber = resources.getString(R.string.product_channel_number);
        mVelbelorApplicationIdentifier = resources.getString(R.string.product_application_identifier);
        mFeatureAgeGateEnabled = resources.getBoolean(R.bool.product_feature_age_gate_enabled);
        mAgeGateDOBForCountries = GeneralUtils.parseStringArrayToMap(resources.getStringArray(R.array.product_age_gate_dob_for_countries));
        mAgeGateCountryNames = parseStringArrayToStringMap(resources.getStringArray(R.array.product_age_gate_country_names));
        mPermittedCountryCodes = resources.getStringArray(R.array.product_permitted_country_codes);
        mPermittedCountryCodesForGooglePlay = resources.getStringArray(R.array.product_permitted_country_codes_google_play);
        mAppVersionCheckKey = resources.getString(R.string.product_app_version_check_key);
        mLocaleIdentifiers = resources.getStringArray(R.array.product_locale_identifiers);

        // The deep link constants carry their identifiers for the whole process; they are set here
        // from the product's "CONSTANT|identifier" items. A constant not listed keeps its value.
        Map<String, String> deepLinkIdentifiers = parseStringArrayToStringMap(resources.getStringArray(R.array.product_deeplink_identifiers));
        for (VelbelorDeepLink deepLink : VelbelorDeepLink.values()) {
            String identifier = deepLinkIdentifiers.get(deepLink.name());
            if (identifier != null) {
                deepLink.setDPIdentifier(identifier);
            }
        }
    }

    public KindredBrand getBrand() {
        return mBrand;
    }

    /**
     * The channel name sent with login requests, e.g. "mobile".
     */
    public String getVelbelorChannel() {
        return mVelbelorChannel;
    }

    /**
     * The channel as a number, sent with client link and statistics requests.
     */
    public String getVelbelorChannelNumber() {
        return mVelbelorChannelNumber;
    }

    public String getVelbelorApplicationIdentifier() {
        return mVelbelorApplicationIdentifier;
    }

    /**
     * The identifier the client link service knows the deep link by.
     */
    public String getDeepLinkIndentifier(VelbelorDeepLink deepLink) {
        return deepLink.getValue();
    }

    public boolean getFeatureAgeGateEnabled() {
        return mFeatureAgeGateEnabled;
    }

    /**
     * Minimum age in years by country code.
     */
    public Map<String, Integer> getAgeGateDOBForCountries() {
        return mAgeGateDOBForCountries;
    }

    /**
     * Display name by country code, in the order of the resource; the same codes as
     * getAgeGateDOBForCountries.
     */
    public Map<String, String> getAgeGateCountryNames() {
        return mAgeGateCountryNames;
    }

    public String[] getPermittedCountryCodes() {
        return mPermittedCountryCodes;
    }

    public String[] getPermittedCountryCodesForGooglePlay() {
        return mPermittedCountryCodesForGooglePlay;
    }

    public String getAppVersionCheckKey() {
        return mAppVersionCheckKey;
    }

    /**
     * Locales the product offers, language_COUNTRY (e.g. "nl_BE").
     */
    public String[] getLocaleIdentifiers() {
        return mLocaleIdentifiers;
    }

    /**
     * Like GeneralUtils.parseStringArrayToMap, for string values; keeps the order of the array.
     */
    private static Map<String, String> parseStringArrayToStringMap(String[] stringArray) {
        Map<String, String> map = new LinkedHashMap<>(stringArray.length);
        for (String s : stringArray) {
            String[] splitResult = s.split("\\|", 2);
            map.put(splitResult[0], splitResult[1]);
        }
        return map;
    }
}
