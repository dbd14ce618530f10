/*
 * Keeps the chosen country in a lazily created singleton, writing each selection through to
 * CacheManager and, when memory holds none, reloading it from that cache on read.
 */
package com.velbelor.unibetkit.cachemanager.registration;

import com.velbelor.unibetkit.cachemanager.CacheManager;
import com.velbelor.unibetkit.model.CountryModel;

public class RegisterManager
{
	private static RegisterManager instance;
	private CountryModel           selectedCountryModel;

	public static RegisterManager getInstance()
	{
		if (instance == null)
			instance = new RegisterManager();
		return instance;
	}

	public void storeSelectedCountryModel(CountryModel _selectedCountryModel)
	{
		selectedCountryModel = _selectedCountryModel;
		CacheManager.get().saveCache(_selectedCountryModel);
	}

	public CountryModel getSelectedCountryModel()
	{
		if (selectedCountryModel != null)
			return selectedCountryModel;
		else
		{
			// If loadCache yields null, this branch runs again on the next call.
			selectedCountryModel = CacheManager.get().loadCache(CountryModel.class);
			return selectedCountryModel;
		}
	}
}
