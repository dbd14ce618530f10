/*
 * Builds the list of countries offered for selection from the product's supported locale
 * identifiers, one CountryModel per recognised locale, with each entry's texts read in that
 * locale's own language. The constructor runs init, which fills the list in a fixed order and
 * preselects a default entry. The remaining methods look entries up by position, display name,
 * language code or country code, and track a single selected entry through each model's select
 * flag. Positions returned here index that same fixed order, so callers that store a position
 * depend on it.
 */
package com.velbelor.unibetkit.dao;

import android.content.Context;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.app.VelbelorProduct;
import com.velbelor.unibetkit.model.CountryModel;
import com.velbelor.unibetkit.util.GeneralUtils;
import com.velbelor.unibetkit.util.LocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CountryDao
{
	/**
	 * Replaced during init by a context switched to each matched locale, so after init it stays in
	 * the locale of the last block that matched, and getStringID reads strings in that language.
	 */
	private Context             mContext;
	private VelbelorProduct        mVelbelorProduct;
	private List<CountryModel> mCountryList;

	public CountryDao(Context _context, VelbelorProduct velbelorProduct)
	{
		mContext = _context;
		mVelbelorProduct = velbelorProduct;

		init();
	}

	/**
	 * Calling it again discards the old list, including any selection made through setSelect.
	 */
	public final void init()
	{
		mCountryList = new ArrayList<>();

		List<String> supportedLocales = Arrays.asList(mVelbelorProduct.getLocaleIdentifiers());

		// Each block switches mContext before its getStringID calls so the entry's title, info,
		// button, region and name come out in that locale; the block order fixes the list order,
		// e.g. with nl_BE and de_DE supported, Belgium is position 0 and Germany position 1.
		if (supportedLocales.contains("nl_BE")) {
			mContext = LocationManager.INSTANCE.setContextLocaleContext(mContext, "nl_BE");
			mCountryList.add(CountryModel.init(getStringID(R.string.selectCountry_title), getStringID(R.string.selectCountry_info), getStringID(R.string.selectCountry_continue),
					getStringID(R.string.central_europe), getStringID(R.string.belgium), R.drawable.flag_belgium, "nl", "BE", "EUR"));
		}

		if (supportedLocales.contains("fr_BE"))
		{
			mContext = LocationManager.INSTANCE.setContextLocaleContext(mContext, "fr_BE");
			// Unlike the nl_BE, nl_NL, sv_SE, en_GB and en_IE entries, the info text here is
			// passed through String.format with the application name.
			mCountryList.add(CountryModel.init(getStringID(R.string.selectCountry_title), String.format(getStringID(R.string.selectCountry_info), GeneralUtils.getApplicationName(mContext)), getStringID(R.string.selectCountry_continue),
				getStringID(R.string.central_europe), getStringID(R.string.belgium_fr), R.drawable.flag_belgium, "fr", "BE", "EUR"));
		}

		if (supportedLocales.contains("da_DK"))
		{
			mContext = LocationManager.INSTANCE.setContextLocaleContext(mContext, "da_DK");
			mCountryList.add(CountryModel.init(getStringID(R.string.selectCountry_title), String.format(getStringID(R.string.selectCountry_info), GeneralUtils.getApplicationName(mContext)),
				getStringID(R.string.selectCountry_continue), getStringID(R.string.nordics), getStringID(R.string.denmark), R.drawable.flag_denmark, "da", "DK", "DKK"));
		}

		if (supportedLocales.contains("de_DE"))
		{
			mContext = LocationManager.INSTANCE.setContextLocaleContext(mContext, "de_DE");
			mCountryList.add(CountryModel.init(getStringID(R.string.selectCountry_title), String.format(getStringID(R.string.selectCountry_info), GeneralUtils.getApplicationName(mContext)),
				getStringID(R.string.selectCountry_continue), getStringID(R.string.central_europe), getStringID(R.string.germany), R.drawable.flag_germany, "de", "DE", "EUR"));
		}

		if (supportedLocales.contains("nl_NL"))
		{
			mContext = LocationManager.INSTANCE.setContextLocaleContext(mContext, "nl_NL");
			mCountryList.add(CountryModel.init(getStringID(R.string.selectCountry_title), getStringID(R.string.selectCountry_info),
				getStringID(R.string.selectCountry_continue), getStringID(R.string.central_europe), getStringID(R.string.nederland), R.drawable.flag_netherlands, "nl", "NL", "EUR"));
		}

		if (supportedLocales.contains("nb_NO"))
		{
			mContext = LocationManager.INSTANCE.setContextLocaleContext(mContext, "nb_NO");
			mCountryList.add(CountryModel.init(getStringID(R.string.selectCountry_title), String.format(getStringID(R.string.selectCountry_info), GeneralUtils.getApplicationName(mContext)),
				getStringID(R.string.selectCountry_continue), getStringID(R.string.nordics), getStringID(R.string.norway), R.drawable.flag_norway, "nb", "NO", "NOK"));
		}

		if (supportedLocales.contains("ro_RO"))
		{
			mContext = LocationManager.INSTANCE.setContextLocaleContext(mContext, "ro_RO");
			mCountryList.add(CountryModel.init(getStringID(R.string.selectCountry_title), String.format(getStringID(R.string.selectCountry_info), GeneralUtils.getApplicationName(mContext)),
				getStringID(R.string.selectCountry_continue), getStringID(R.string.eastern_europe), getStringID(R.string.romania), R.drawable.flag_romania, "ro", "RO", "RON"));
		}

		if (supportedLocales.contains("fi_FI"))
		{
			mContext = LocationManager.INSTANCE.setContextLocaleContext(mContext, "fi_FI");
			mCountryList.add(CountryModel.init(getStringID(R.string.selectCountry_title), String.format(getStringID(R.string.selectCountry_info), GeneralUtils.getApplicationName(mContext)),
				getStringID(R.string.selectCountry_continue), getStringID(R.string.nordics), getStringID(R.string.finland), R.drawable.flag_finland, "fi", "FI", "EUR"));
		}

		if (supportedLocales.contains("sv_SE"))
		{
			mContext = LocationManager.INSTANCE.setContextLocaleContext(mContext, "sv_SE");
			mCountryList.add(CountryModel.init(getStringID(R.string.selectCountry_title), getStringID(R.string.selectCountry_info),
				getStringID(R.string.selectCountry_continue), getStringID(R.string.nordics), getStringID(R.string.sweden), R.drawable.flag_sweden, "sv", "SE", "SEK"));
		}

		if (supportedLocales.contains("en_GB"))
		{
			mContext = LocationManager.INSTANCE.setContextLocaleContext(mContext, "en_GB");
			mCountryList.add(CountryModel.init(getStringID(R.string.selectCountry_title), getStringID(R.string.selectCountry_info),
				getStringID(R.string.selectCountry_continue), getStringID(R.string.central_europe), getStringID(R.string.united_kingdom), R.drawable.flag_united_kingdom, "en", "GB", "GBP"));
		}

		if (supportedLocales.contains("en_IE"))
		{
			mContext = LocationManager.INSTANCE.setContextLocaleContext(mContext, "en_IE");
			mCountryList.add(CountryModel.init(getStringID(R.string.selectCountry_title), getStringID(R.string.selectCountry_info), getStringID(R.string.selectCountry_continue),
				getStringID(R.string.central_europe), getStringID(R.string.ireland), R.drawable.flag_ireland, "en", "IE", "EUR"));
		}

		// The country from LocationManager.defaultCountry() is preselected, else the entry whose
		// name matches the united_kingdom string in the current context; with neither, nothing is
		// preselected and getSelectedCountry falls back to the first entry.
		CountryModel defaultCountryModel = getCountryForCountryCode(LocationManager.INSTANCE.defaultCountry());
		if (defaultCountryModel == null) {
			// The lookup compares against the united_kingdom string read in the context of the
			// last locale matched above, so it finds the entry only if that string agrees with the
			// name stored on the entry.
			defaultCountryModel = getCountry(getStringID(R.string.united_kingdom));
		}
		if (defaultCountryModel != null) {
			defaultCountryModel.setSelect(true);
		}
	}

	private final String getStringID(int _id)
	{
		return mContext.getString(_id);
	}

	/**
	 * Returns the live list, so changes to it or to its models show up in every later lookup.
	 */
	public final List<CountryModel> getAllCountries()
	{
		return mCountryList;
	}

	/**
	 * Out-of-range positions, including any position on an empty list, yield null rather than
	 * throwing.
	 */
	public final CountryModel getCountry(int _position)
	{
		if (_position >= 0 && _position < mCountryList.size())
			return mCountryList.get(_position);
		return null;
	}

	public final int getSize()
	{
		return mCountryList.size();
	}

	/**
	 * Matches the display name exactly as stored, that is in the language of the entry's own
	 * locale, returning the first match.
	 */
	public final CountryModel getCountry(String _name)
	{
		for (CountryModel model : mCountryList)
		{
			if (model.getCountryName().equals(_name))
			{
				return model;
			}
		}
		return null;
	}

	/**
	 * A code found at index 0 and a code not found both return 0, e.g. "XX" yields the first
	 * entry's position.
	 */
	public final int getCountryPosition(String codeCountry) {
		for (int i = 0; i < mCountryList.size(); i++)
		{
			CountryModel model = mCountryList.get(i);
			if (model.getCodeCountry().equals(codeCountry))
				return i;
		}
		return 0;
	}

	/**
	 * Matches the language code, so "nl" returns the nl_BE entry when both nl_BE and nl_NL are
	 * present, as it is added first.
	 */
	public final CountryModel getCountryForCode(String _code)
	{
		for (CountryModel model : mCountryList)
		{
			if (model.getCodeICU().equals(_code))
			{
				return model;
			}
		}
		return null;
	}

	/**
	 * Matches the country code, so "BE" returns the nl_BE entry ahead of fr_BE when both exist.
	 */
	public final CountryModel getCountryForCountryCode(String _code)
	{
		for (CountryModel model : mCountryList)
		{
			if (model.getCodeCountry().equals(_code))
			{
				return model;
			}
		}
		return null;
	}

	/**
	 * Clears every flag before setting the one at _pos, so at most one entry stays selected and
	 * passing false leaves none; an out-of-range _pos throws after the flags are already cleared.
	 */
	public final void setSelect(boolean _isSelect, int _pos)
	{
		for (CountryModel model : mCountryList)
		{
			model.setSelect(false);
		}

		mCountryList.get(_pos).setSelect(_isSelect);
	}

	/**
	 * With no flag set it falls back to the first entry, and on an empty list get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public final CountryModel getSelectedCountry()
	{
		for (CountryModel model : mCountryList)
		{
			if (model.isSelect())
			{
				return model;
			}
		}
		return mCountryList.get(0);
	}
}
