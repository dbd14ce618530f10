/*
 * Holds one country or district entry for display and selection. Two static factories build it:
 * one fills every field, the other only the name. After building, only the selection flag can
 * change. A flag id of -1 marks an entry as a district rather than a country.
 */
package com.velbelor.unibetkit.model;

public final class CountryModel {

    private String mTitle;
    private String mInfo;
    private String mContinue;
    private String mDistrict;
    private String mCountryName;
    /**
     * -1 is the district marker read by isDistrict, so it must stay the default for name-only
     * entries.
     */
    private int mFlagId = -1;
    private String mCodeICU;
    private String mCodeCountry;
    private String mCurrency;
    private boolean isSelect = false;

    private CountryModel() {}

    /**
     * Passing -1 as _flagId also yields an entry that reports itself as a district.
     */
    public static CountryModel init(String _title, String _info, String _continue,
                                    String _district, String _countryName, int _flagId,
                                    String _code, String _country, String _currency) {
        CountryModel countryModel = new CountryModel();
        countryModel.mTitle = _title;
        countryModel.mInfo = _info;
        countryModel.mContinue = _continue;
        countryModel.mDistrict = _district;
        countryModel.mCountryName = _countryName;
        countryModel.mCodeICU = _code;
        countryModel.mCodeCountry = _country;
        countryModel.mCurrency = _currency;
        countryModel.mFlagId = _flagId;
        return countryModel;
    }

    /**
     * Leaves every other field null and the flag id at -1, so the result is always a district
     * entry.
     */
    public static CountryModel init(String _countryName) {
        CountryModel countryModel = new CountryModel();
        countryModel.mCountryName = _countryName;
        return countryModel;
    }

    public final void setSelect(boolean _select) {
        isSelect = _select;
    }

    public final boolean isSelect () { return isSelect; }

    public final String getDistrict() {
        return mDistrict;
    }

    public final String getCountryName() {
        return mCountryName;
    }

    public int getFlagId() {
        return mFlagId;
    }

    public final String getCodeICU() {
        return mCodeICU;
    }

    public final boolean isDistrict() {
        return mFlagId == -1;
    }

    public String getCodeCountry() {
        return mCodeCountry;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getInfo() {
        return mInfo;
    }
    public String getContinue() {
        return mContinue;
    }


    /**
     * Compares the country code, name and ICU code, stopping at the first mismatch. equals is
     * called on the argument's values, so those must be non-null; a model from the name-only
     * factory has null codes.
     */
    public boolean checkIsSameCountryModel(CountryModel _countryModel){
        return _countryModel != null
                && _countryModel.getCodeCountry().equals(getCodeCountry())
                && _countryModel.getCountryName().equals(getCountryName())
                && _countryModel.getCodeICU().equals(getCodeICU());
    }
}
