/*
 * Picks a locale from the device settings or from the stored GlobalVariables.LOCALE and
 * COUNTRY_CODE strings, applies it to a Context, and derives default country, currency and
 * jurisdiction codes. Locale strings of the form "lang_COUNTRY" are split into a Locale. Changes
 * go through setContextLocale, which skips the work when the device language already matches.
 * setContextLocaleContext then builds a Configuration holding only that locale and also sets the
 * process-wide default Locale. loginLanguage and restorePreferredLanguage finish by copying the
 * resulting configuration back into the caller's own resources.
 */
package com.velbelor.unibetkit.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.velbelor.unibetkit.global.GlobalVariables
import java.util.Locale

object LocationManager
{

    const val MALTA = "MT"
    const val EN_GB = "en_GB"
    const val EN_IE = "en_IE"

    const val DE_DE = "de_DE"
    const val GERMANY = "DE"

    const val CZECH_REPUBLIC = "CZ"
    const val SLOVAK_REPUBLIC = "SK"
    const val INDIA = "IN"
    const val ESTONIA = "EE"
    const val HUNGARY = "HU"
    const val LITHUANIA = "LT"
    const val LATVIA = "LV"

    const val RUSSIA = "RU"
    const val UKRAINE = "UA"

    const val POLAND = "PL"

    const val FR_BE = "fr_BE"
    const val FRANCE = "FR"

    const val BELGIUM = "BE"
    const val NL_BE = "nl_BE"
    const val NL_NL = "nl_NL"
    const val NETHERLANDS = "NL"
    var DEFAULT = "default"
        private set

    const val ITALY = "IT"
    const val UNITE_KINGDOM = "UK"
    const val SPAIN = "ES"
    const val PORTUGAL = "PT"
    const val GREECE = "GR"
    const val GREAT_BRITAIN = "GB"
    const val GIBRALTAR = "GI"
    const val IRELAND = "IE"

    const val RO_RO = "ro_RO"
    const val ROMANIA = "RO"

    const val SV_SE = "sv_SE"
    const val SWEDEN = "SE"

    const val NO_NO = "nb_NO"
    const val NORWAY = "NO"

    const val FI_FI = "fi_FI"
    const val FINLAND = "FI"

    const val DA_DK = "da_DK"
    const val DENMARK = "DK"

    const val ICELAND = "IS"

    private const val ENGLISH = "en"
    private const val GERMAN = "de"
    private const val FINNISH = "fi"
    private const val SWEDISH = "sv"
    private const val NORWEGIAN = "nb"
    private const val FRENCH = "fr"
    private const val DANISH = "da"
    private const val ROMANIAN = "ro"
    private const val DUTCH_NL = "nl"

    // Fallback pair used by the last branch of defaultLocale, giving en_MT.
    private var LANG_DEFAULT = ENGLISH
    private var COUNTRY_DEFAULT = MALTA


    // Exact, case-sensitive match; an empty array always gives false.
    fun containsCountry(countryCode: String, whiteCountries: Array<String>): Boolean
    {
        return whiteCountries.contains(countryCode)
    }

    // Every reader of the device locale in this object goes through this deprecated field.
    @Suppress("DEPRECATION")
    private fun getSystemLocaleLegacy(config: Configuration): Locale
    {
        return config.locale
    }

    @Suppress("DEPRECATION")
    @TargetApi(Build.VERSION_CODES.N)
    private fun getSystemLocale(config: Configuration): Locale
    {
        return config.locales[0]
    }

    @Suppress("DEPRECATION")
    private fun setSystemLocaleLegacy(config: Configuration, locale: Locale)
    {
        config.locale = locale
    }

    // Used by setContextLocaleContext on API 24 and above.
    @Suppress("DEPRECATION")
    @TargetApi(Build.VERSION_CODES.N)
    private fun setSystemLocale(config: Configuration, locale: Locale)
    {
        config.setLocale(locale)
    }

    // Reapplies the locale only when the device language differs from the language of the given
    // locale. When they match, the context is returned unchanged.
    fun setContextLocale(context: Context, locale: Locale): Context
    {
        if (getSystemLocaleLegacy(context.resources.configuration).language != locale.language) {
            return setContextLocaleContext(context, locale)
        }
        return context
    }

    // Unlike setContextLocale, this always applies the locale, without comparing it to the device
    // language.
    fun setContextLocaleContext(context: Context, localeRepresentation: String): Context
    {
        val locale = localeRepresentationToLocale(localeRepresentation)
        return setContextLocaleContext(context, locale)
    }

    fun setContextLocale(context: Context, localeRepresentation: String): Context
    {
        val locale = localeRepresentationToLocale(localeRepresentation)
        return setContextLocale(context, locale)
    }

    // On API 17+ the caller gets a new Context and the one passed in keeps its old resources. On
    // older APIs the passed-in context's resources are changed in place and that same context is
    // returned.
    fun setContextLocaleContext(context: Context, locale: Locale): Context
    {
        var context = context
        val config = Configuration()
        // Process-wide, so it affects locale-aware formatting outside this context as well.
        Locale.setDefault(locale)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setSystemLocale(config, locale)
        } else {
            setSystemLocaleLegacy(config, locale)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(config)

        } else {

            @Suppress("DEPRECATION")
            context.resources.updateConfiguration(
                config,
                context.resources
                    .displayMetrics
            )
        }
        return context
    }

    // A null country gives a language-only Locale, such as Locale("nl").
    fun setLocale(context: Context, _lang: String, _country: String?): Context
    {
        return setContextLocale(context, if (_country == null) Locale(_lang) else Locale(_lang, _country))
    }

    // Branch order matters. Device nl_NL gives en_NL, and nl_DE keeps nl_DE. en_SE gives sv_SE
    // because the Nordic, Romanian and German checks look only at the country. Anything unmatched,
    // such as en_US or fr_FR, ends at en_MT.
    fun defaultLocale(context: Context): Locale
    {
        val lang: String
        val country: String
        val configuration = context.resources.configuration
        val locale = getSystemLocaleLegacy(configuration)

        lang = locale.language
        country = locale.country

        return if (country == BELGIUM && lang == DUTCH_NL) {    //belgium defined as belgium and nl
            Locale(DUTCH_NL, BELGIUM)
        } else if (country == BELGIUM && lang == FRENCH) {    //belgium defined as belgium and fr
            Locale(FRENCH, BELGIUM)
        } else if (country == NETHERLANDS && lang == DUTCH_NL) {    //netherlands defined as netherlands and nl
            Locale(ENGLISH, NETHERLANDS)
        } else if (lang == DUTCH_NL) {    //dutch with the device country code
            Locale(DUTCH_NL, country)
        } else if (country == SWEDEN) {
            Locale(SWEDISH, SWEDEN)
        } else if (country == NORWAY) {
            Locale(NORWEGIAN, NORWAY)
        } else if (country == FINLAND) {
            Locale(FINNISH, FINLAND)
        } else if (country == DENMARK) {
            Locale(DANISH, DENMARK)
        } else if (country == ROMANIA) {
            Locale(ROMANIAN, ROMANIA)
        } else if (country == GERMANY) {
            Locale(GERMAN, GERMANY)
        } else if (country == GREAT_BRITAIN && lang == ENGLISH) {
            Locale(ENGLISH, GREAT_BRITAIN)
        } else if (country == IRELAND && lang == ENGLISH) {
            Locale(ENGLISH, IRELAND)
        } else {
            Locale(LANG_DEFAULT, COUNTRY_DEFAULT)
        }
    }

    fun loginLanguage(_activity: Activity)
    {
        // COUNTRY_CODE is checked before LOCALE, so a GB or IE country wins over any stored
        // locale. The activity's own resources take the chosen locale.
        val localized = if (GlobalVariables.COUNTRY_CODE == GREAT_BRITAIN) {
            setLocale(_activity, ENGLISH, GREAT_BRITAIN)
        } else if (GlobalVariables.COUNTRY_CODE == IRELAND) {
            setLocale(_activity, ENGLISH, IRELAND)
        }else if (GlobalVariables.LOCALE == NL_BE)
        {
            setLocale(_activity, DUTCH_NL, BELGIUM)
        } else if (GlobalVariables.LOCALE == FR_BE)
        {
            setLocale(_activity, FRENCH, BELGIUM)
        } else if (GlobalVariables.LOCALE == NL_NL)
        {
            setLocale(_activity, DUTCH_NL, NETHERLANDS)
        } else if (GlobalVariables.LOCALE == SV_SE)
        {
            setLocale(_activity, SWEDISH, SWEDEN)
        } else if (GlobalVariables.LOCALE == RO_RO)
        {
            setLocale(_activity, ROMANIAN, ROMANIA)
        } else if (GlobalVariables.LOCALE == FI_FI)
        {
            setLocale(_activity, FINNISH, FINLAND)
        } else if (GlobalVariables.LOCALE == NO_NO)
        {
            setLocale(_activity, NORWEGIAN, NORWAY)
        }
        else
        {
            // Any other stored value, e.g. "de_DE", is split by the private setLocale into
            // language and optional country.
            setLocale(_activity, GlobalVariables.LOCALE)
        }
        // Needed because on API 17+ the localized context is separate, and the activity's own
        // resources would otherwise stay unchanged. If the language already matched, this copies
        // the activity's existing configuration back onto itself.
        updateResources(_activity, localized)
    }

    // Same path as the final branch of loginLanguage, with no GB/IE or per-locale special cases.
    fun restorePreferredLanguage(_activity: Context)
    {
        updateResources(_activity, setLocale(_activity, GlobalVariables.LOCALE))
    }

    @Suppress("DEPRECATION")
    private fun updateResources(context: Context, localized: Context)
    {
        context.resources.updateConfiguration(localized.resources.configuration, context.resources.displayMetrics)
    }

    // Compares language only, so a device set to en_US counts as the same as a stored "en_GB".
    fun checkIfCurrentDeviceLocaleSame(context: Context): Boolean
    {
        val configuration = context.resources.configuration
        val locale = getSystemLocaleLegacy(configuration)

        return locale.language == localeRepresentationToLocale(GlobalVariables.LOCALE).language
    }

   // "en" gives language "en" with a null country, and "en_GB" gives en and GB. Parts after the
   // second are ignored.
   private fun setLocale(context: Context, _locale: String): Context
   {
      val langCountry = _locale.split("_").toTypedArray()

      val language = langCountry[0]
      var country: String? = null

      if (langCountry.size > 1)
      {
         country = langCountry[1]
      }

      return setLocale(context, language, country)
   }

    fun localeRepresentationToLocale(localeRepresentation: String): Locale
    {
        // Kotlin's limit 0 means no limit. As in the private setLocale, only the first two parts
        // are used.
        val langCountry = Regex("_").split(localeRepresentation, 0).toTypedArray()
        return if (langCountry.size > 1) {
            Locale(langCountry[0], langCountry[1])
        } else Locale(langCountry[0])
    }

    // Reads the country from the stored locale, not from COUNTRY_CODE. A language-only locale has
    // no country, so the when blocks below match nothing and keep their defaults.
    private fun countryCodeFromLocale(): String
    {
        return localeRepresentationToLocale(GlobalVariables.LOCALE).country
    }

    fun defaultCountry():String {
        var country = GlobalVariables.COUNTRY_CODE
        // An unset country code falls back to "GB".
        if(country.isEmpty()) {
            country = GREAT_BRITAIN
        }

        return country
    }

    // Example: stored "sv_SE" gives SEK, while "de_DE" is unlisted and stays EUR. The IE entry
    // yields the same value as the default.
    fun defaultCurrency(): String {
        var currency = "EUR"
        when(countryCodeFromLocale()) {
            "AU" -> currency = "AUD"
            "BR" -> currency = "BRL"
            "HU" -> currency = "HUF"
            "CZ" -> currency = "CZK"
            "DK" -> currency = "DKK"
            "NO" -> currency = "NOK"
            "PL" -> currency = "PLN"
            "SE" -> currency = "SEK"
            "GB" -> currency = "GBP"
            "RO" -> currency = "RON"
            "IE"-> currency = "EUR"
        }

        return currency
    }

    // Example: "en_GB" gives "UK", not "GB", and AU gives "NT". Any unlisted country, such as SE,
    // stays "MT".
    fun defaultJurisdiction(): String {
        var jurisdiction = "MT"
        when(countryCodeFromLocale()) {
            "DK" -> jurisdiction = "DK"
            "BE" -> jurisdiction = "BE"
            "DE" -> jurisdiction = "DE"
            "GB" -> jurisdiction = "UK"
            "EE" -> jurisdiction = "EE"
            "FR"-> jurisdiction = "FR"
            "IT" -> jurisdiction = "IT"
            "IE" -> jurisdiction = "IE"
            "RO" -> jurisdiction = "RO"
            "AU" -> jurisdiction = "NT"
        }

        return jurisdiction
    }
}
