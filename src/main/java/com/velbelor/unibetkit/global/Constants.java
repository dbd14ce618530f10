/*
 * Holds fixed values shared across the app: base site and API addresses per environment, cookie
 * and event names, state keys, and three tables mapping a language_COUNTRY key to a registration
 * page address per environment. The static initializer fills the three tables when the class is
 * first used, and each address carries a %s that GlobalVariables.getRegistrationPage fills with
 * the client id.
 */
package com.velbelor.unibetkit.global;

import com.velbelor.unibetkit.util.LocationManager;

import java.util.HashMap;

public abstract class Constants
{
    /**
     * Each base address comes in a production form and two test-environment forms.
     */
    public static final String BASE_URL = "https://www.brand.example";
    public static final String BASE_URL_QA1 = "https://www-qa1.brand.example";
    public static final String BASE_URL_SA1 = "https://www-si1.brand.example";
    public static final String API_BASE_URL = "https://api.brand.example";
    public static final String API_BASE_URL_QA1 = "https://api-qa1.brand.example";
    public static final String API_BASE_URL_SA1 = "https://api-si1.brand.example";

	/**
	 * Only this table is built at its declaration; the QA1 and SI tables are blank finals assigned
	 * in the static block, which must therefore assign each of them exactly once.
	 */
	public static final HashMap<String, String> URL_REGISTRATION_PAGE = new HashMap<>();
	public static final HashMap<String, String> URL_REGISTRATION_PAGE_QA1;
	public static final HashMap<String, String> URL_REGISTRATION_PAGE_SI;

    public static final String APP_PROTOCOL = "casinoapp";

    /**
     * Set-Cookie is the standard HTTP response header that carries cookies; the two constants
     * below are name-plus-equals prefixes of cookie values.
     */
    public static final String COOKIE_NAME = "Set-Cookie";
    public static final String COOKIE_VALUE_START = "CASTGC=";
    public static final String COOKIE_LOGOUT_VALUE_START = "CASTGC_LOGOUT=";

    public static final  String EVENT_TYPE_LOGIN = "login";
    public static final  String EVENT_TYPE_REGISTRATION = "registration";
	public static final String FIRST_LAUNCH_TRACK = "launch";

    /**
     * HTTP status code for success.
     */
    public static final int OK = 200;

    public static final String EMAIL_SAVE_INSTANCE = "email_save_instance";
    public static final String PASSWORD_SAVE_INSTANCE = "password_save_instance";
    public static final String USERNAME_SAVE_INSTANCE = "username_save_instance";
    public static final String COUNTRY_POS_SAVE_INSTANCE = "country_pos_save_instance";
    public static final String VELBELOR_URL = "velbelor_url";
	public static final String ORIGINAL_API_URL = "original_api_url";

	public static final String GAME_MENU = "game_menu";
    public static final  String CHANNEL = "mobile";
	public static final  String BRAND = "brand";

	/**
	 * Runs once at class initialization and calls LocationManager.INSTANCE.getDEFAULT(), so that
	 * instance must be usable by the time Constants is first touched.
	 */
	static
	{
		// for production
		URL_REGISTRATION_PAGE.put("nl_BE", "https://nl.brand-be.example/registration?clientId=%s");
		// Keys use the language_COUNTRY form found in CountryDao, because getRegistrationPage
		// builds its key as codeICU + "_" + codeCountry, e.g. fr and BE give fr_BE.
		URL_REGISTRATION_PAGE.put("fr_BE", "https://fr.brand-be.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE.put("da_DK", "https://www.brand-dk.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE.put("de_DE", "https://www.brand-de.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE.put("en_GB", "https://www.brand-uk.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE.put("fi_FI", "https://fi.brand.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE.put("nl_NL", "https://nl.brand.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE.put("nb_NO", "https://no.brand.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE.put("ro_RO", "https://www.brand-ro.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE.put("sv_SE", "https://se.brand.example/registration?clientId=%s");
		// "UK" has no underscore, so the key built by getRegistrationPage can never match it; the
		// same address is reached there through en_GB.
		URL_REGISTRATION_PAGE.put("UK", "https://www.brand-uk.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE.put("en_IE", "https://www.brand-ie.example/registration?clientId=%s");

        // Added last, so if getDEFAULT() returned one of the keys above, this address would
        // replace that entry; getRegistrationPage falls back to this entry when a country key is
        // missing.
        URL_REGISTRATION_PAGE.put(LocationManager.INSTANCE.getDEFAULT(), "https://www.brand.example/registration?clientId=%s");

		// for QA1
		URL_REGISTRATION_PAGE_QA1 = new HashMap<>();
		// The QA1 table mirrors the production keys one for one, with qa1 inserted in each host.
		URL_REGISTRATION_PAGE_QA1.put("nl_BE", "https://nl-qa1.brand-be.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_QA1.put("fr_BE", "https://fr-qa1.brand-be.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_QA1.put("da_DK", "https://www-qa1.brand-dk.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_QA1.put("de_DE", "https://www-qa1.brand-de.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_QA1.put("en_GB", "https://www-qa1.brand-uk.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_QA1.put("fi_FI", "https://fi-qa1.brand.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_QA1.put("nl_NL", "https://nl-qa1.brand.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_QA1.put("nb_NO", "https://no-qa1.brand.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_QA1.put("ro_RO", "https://www-qa1.brand-ro.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_QA1.put("sv_SE", "https://se-qa1.brand.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_QA1.put("UK", "https://www-qa1.brand-uk.example/registration?clientId=%s"); // for QA1 UK/GB
		URL_REGISTRATION_PAGE_QA1.put("en_IE", "https://www-qa1.brand-ie.example/registration?clientId=%s");  //for QA1 ireland

        URL_REGISTRATION_PAGE_QA1.put(LocationManager.INSTANCE.getDEFAULT(), "https://www-qa1.brand.example/registration?clientId=%s"); // for QA1 default

		// for SI1
		URL_REGISTRATION_PAGE_SI = new HashMap<>();
		// Same keys again for SI1; a country added to one table needs adding to all three, or that
		// build falls back to its default address.
		URL_REGISTRATION_PAGE_SI.put("nl_BE", "https://nl-si1.brand-be.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_SI.put("fr_BE", "https://fr-si1.brand-be.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_SI.put("da_DK", "https://www-si1.brand-dk.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_SI.put("de_DE", "https://www-si1.brand-de.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_SI.put("en_GB", "https://www-si1.brand-uk.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_SI.put("fi_FI", "https://fi-si1.brand.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_SI.put("nl_NL", "https://nl-si1.brand.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_SI.put("nb_NO", "https://no-si1.brand.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_SI.put("ro_RO", "https://www-si1.brand-ro.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_SI.put("sv_SE", "https://se-si1.brand.example/registration?clientId=%s");
		URL_REGISTRATION_PAGE_SI.put("UK", "https://www-si1.brand-uk.example/registration?clientId=%s"); // for SI1 UK/GB
		URL_REGISTRATION_PAGE_SI.put("en_IE", "https://www-si1.brand-ie.example/registration?clientId=%s"); //for SI1 ireland

        URL_REGISTRATION_PAGE_SI.put(LocationManager.INSTANCE.getDEFAULT(), "https://www-si1.brand.example/registration?clientId=%s"); // for SI1 default
	}

}
