/*
 * Process-wide mutable state kept in public static fields, plus helpers for the registration
 * address and login status. getRegistrationPage picks the production, QA1 or SI table by build
 * type, looks up the country's language_COUNTRY key and fills CLIENT_ID into the address.
 */
package com.velbelor.unibetkit.global;

import android.text.TextUtils;

import com.lorveren.kindredkit_network.models.Cookies;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;
import com.velbelor.unibetkit.model.BuildTypes;
import com.velbelor.unibetkit.model.CountryModel;
import com.velbelor.unibetkit.util.LocationManager;

import java.io.File;
import java.util.HashMap;

public abstract class GlobalVariables
{
	public static Cookies cookie = new Cookies();
	public static String LOCALE = "";
	public static String ARGS_URL = "ARGS_URL";
	public static String ADVERTISING_ID = "";
	public static String JURISDICTION = "";
	public static String COUNTRY_CODE = "";
	public static String DEVICE_LOCATION_COUNTRY_CODE = "";
	public static String CURRENCY = "";
	public static String BRAND = "";
	public static String USER_NAME = "";
	public static long CUSTOMER_ID = 0;
	public static boolean NEED_RESTART_GAME = true;
	public static boolean FORCE_GP = false;
	public static String CLIENT_ID = "";
	public static String CLIENT_VERSION = "";
	public static String DEVICE_GROUP = "mobilephone";
	public static File cacheDir = null;

	public static String getRegistrationPage(final CountryModel _selectedCountryModel)
	{
		HashMap<String, String> registrationPageUrls;
		final BuildTypes buildType = VelbelorAppConfigureManager.getBuildType();
		switch (buildType)
		{
			case QA:
				registrationPageUrls = Constants.URL_REGISTRATION_PAGE_QA1;
				break;
			case SI:
				registrationPageUrls = Constants.URL_REGISTRATION_PAGE_SI;
				break;
			default:
				registrationPageUrls = Constants.URL_REGISTRATION_PAGE;
				break;
		}

		final String url = registrationPageUrls.get(_selectedCountryModel.getCodeICU() + "_" + _selectedCountryModel.getCodeCountry());
		// An absent or empty entry falls back to the default key, e.g. a model with de and AT
		// builds de_AT, finds nothing and uses the default address.
		return String.format((TextUtils.isEmpty(url) ? registrationPageUrls.get(LocationManager.INSTANCE.getDEFAULT()) : url), CLIENT_ID);
	}

	public static void logout()
	{
		// Setting null rather than clearing means isAuthenticated reports false until cookie is
		// assigned again.
		cookie = null;
	}

	public static boolean isAuthenticated()
	{
		return cookie != null && cookie.size() > 0;
	}
}
