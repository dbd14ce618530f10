/*
 * On first creation, onCreate picks the country through getRegistrationCountry, writes it back to
 * RegisterManager and adds the web fragment for that country's page under VelbelorWebFragment.TAG.
 * After recreation the restored fragment is kept as it is. onBackPressed finds the fragment by
 * that tag and lets it take the press before the default handling.
 */
package com.velbelor.unibetkit.view.registration;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.cachemanager.registration.RegisterManager;
import com.velbelor.unibetkit.dao.CountryDao;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.model.CountryModel;
import com.velbelor.unibetkit.view.activity.BaseActivity;
import com.velbelor.unibetkit.view.fragment.VelbelorWebFragment;

import java.util.List;

/**
 * Shows the registration page of the selected country in a VelbelorWebFragment. The country is the
 * one stored in RegisterManager when it is among the product's countries, else the one CountryDao
 * preselects; it is stored again for the next visit.
 */
public class VelbelorRegistrationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_title);

        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity already has its fragment back, so the country is neither read nor
        // stored again.
        if (savedInstanceState == null) {
            CountryModel country = getRegistrationCountry();
            RegisterManager.getInstance().storeSelectedCountryModel(country);
            fm.beginTransaction()
                    .replace(R.id.content, VelbelorWebFragment.newInstance(GlobalVariables.getRegistrationPage(country), null), VelbelorWebFragment.TAG)
                    .commit();
        }
    }

    private CountryModel getRegistrationCountry() {
        CountryDao countryDao = new CountryDao(this, getVelbelorApplication().getVelbelorProduct());
        CountryModel storedCountry = RegisterManager.getInstance().getSelectedCountryModel();
        List<CountryModel> countries = countryDao.getAllCountries();
        // setSelect takes the list index, so the loop runs by position; when no entry matches the
        // stored country nothing is marked here.
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).checkIsSameCountryModel(storedCountry)) {
                countryDao.setSelect(true, i);
            }
        }
        return countryDao.getSelectedCountry();
    }

    @Override
    public void onBackPressed() {
        // Looked up by tag on each press rather than kept in a field, so it also finds a fragment
        // restored after recreation.
        VelbelorWebFragment webFragment = (VelbelorWebFragment) getSupportFragmentManager().findFragmentByTag(VelbelorWebFragment.TAG);
        if (webFragment != null && webFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
