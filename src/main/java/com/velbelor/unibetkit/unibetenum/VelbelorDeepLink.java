/*
 * Names the in-app deep-link destinations. Each constant carries an identifier string that can be
 * replaced at runtime. fromValue maps an incoming link text to a constant by substring. getDPName
 * returns the localized menu title for a constant, using the given context.
 */
package com.velbelor.unibetkit.unibetenum;

import android.content.Context;

import com.velbelor.unibetkit.R;

public enum VelbelorDeepLink {

    ACTIVEBONUSES(""),
    APPDETAILS(""),
    BONUSOFFERS(""),
    CASHIERDEPOSIT(""),
    CASHIERWITHDRAW(""),
    CASINOPROMOTIONS(""),
    CONTACTUS(""),
    GAMBLINGPROFILE(""),
    HELP(""),
    MYGAMINGACTIVITY(""),
    MYMESSAGES(""),
    MYPAYMENTHISTORY(""),
    PREFERENCES(""),
    REFERFRIEND(""),
    RESPONSIBLEGAMING(""),
    SECURITY(""),
    SELFEXCLUSION(""),
    SETDEPOSITLIMIT(""),
    SETTINGS(""),
    TERMSANDCONDITIONS(""),
    UNIBETAPPS(""),
    UNIBETWEBSITE(""),
    VERIFYACCOUNT(""),
    WHENTOSTOP(""),
    HOMESPORTSAUSTRALIARACING(""),
    HOMESPORTSBETTING(""),
    AUSTRALIAFEATURES(""),
    AUSTRALIAPROMOTIONS(""),
    AUSTRALIAHISTORYSPORTS(""),
    AUSTRALIAHISTORYRACING(""),
    TAKEABREAK(""),
    REALITYCHECKING(""),
    LOSSLIMIT(""),
    AUSTRALIALIVENOW("");

    /**
     * Not final: setDPIdentifier rewrites it. Because enum constants are single shared instances,
     * a change is seen by every caller in the process.
     */
    private String mValue;

    VelbelorDeepLink(String val){
        mValue = val;
    }

    @Override
    public String toString() {
        return mValue;
    }

    public String getValue(){
        return mValue;
    }

    /**
     * Identifiers must be set before fromValue or equals can tell constants apart by content.
     */
    public void setDPIdentifier(String _identifier){
        mValue = _identifier;
    }

    /**
     * An overload, not an override: collections and equals(Object) still use identity. Two
     * constants given the same identifier compare equal here.
     */
    public boolean equals(VelbelorDeepLink _that){
        return this.mValue.equals(_that.getValue());
    }


    /**
     * Scans in declaration order and returns the first constant whose identifier occurs in the
     * value. If one identifier is contained in another, the earlier constant wins. A null value
     * throws, and no match returns null.
     */
    public static VelbelorDeepLink fromValue(String value) {
        for (VelbelorDeepLink deepLinks : VelbelorDeepLink.values()) {
            if (value.contains(deepLinks.mValue)) {
                return deepLinks;
            }
        }
        return null;
    }

    public static String getDPName(VelbelorDeepLink dp, Context context) {
        // Switching on a null dp throws a NullPointerException.
        switch (dp) {
            case ACTIVEBONUSES:
                return context.getString(R.string.menu_active_bonuses);
            case APPDETAILS:
                return context.getString(R.string.menu_edit_details);
            case BONUSOFFERS:
                return context.getString(R.string.menu_bonus_offers);
            case CASHIERDEPOSIT:
                return context.getString(R.string.menu_make_a_deposit);
            case CASHIERWITHDRAW:
                return context.getString(R.string.menu_make_a_withdrawal);
            case CASINOPROMOTIONS:
                return context.getString(R.string.menu_special_offers);
            case CONTACTUS:
                return context.getString(R.string.menu_contact_us);
            case GAMBLINGPROFILE:
                return context.getString(R.string.menu_test_your_profile);
            case HELP:
                return context.getString(R.string.menu_help);
            case MYGAMINGACTIVITY:
                return context.getString(R.string.menu_my_gameing_activity);
            case MYMESSAGES:
                return context.getString(R.string.menu_my_messages);
            case MYPAYMENTHISTORY:
                return context.getString(R.string.menu_account_history);
            case PREFERENCES:
                return context.getString(R.string.menu_edit_preferences);
            case REFERFRIEND:
                return context.getString(R.string.menu_refer_a_friend);
            case RESPONSIBLEGAMING:
                return context.getString(R.string.menu_responsible_gaming);
            case SECURITY:
                return context.getString(R.string.menu_security);
            case SELFEXCLUSION:
                return context.getString(R.string.menu_self_exclusion);
            case SETDEPOSITLIMIT:
                return context.getString(R.string.menu_set_deposit_limit);
            case SETTINGS:
                return context.getString(R.string.menu_settings);
            case TERMSANDCONDITIONS:
                return context.getString(R.string.menu_term_and_conditions);
            case UNIBETAPPS:
                return context.getString(R.string.menu_velbelor_apps);
            case UNIBETWEBSITE:
                return context.getString(R.string.menu_velbelor_website);
            case VERIFYACCOUNT:
                return context.getString(R.string.menu_verify_account);
            case WHENTOSTOP:
                return context.getString(R.string.menu_know_when_to_stop);
            case TAKEABREAK:
                return context.getString(R.string.menu_take_a_break);
            case REALITYCHECKING:
                return context.getString(R.string.menu_reality_check);
            case LOSSLIMIT:
                return context.getString(R.string.menu_loss_limit);
        }
        // Reached by the seven constants without a case, such as HOMESPORTSBETTING and
        // AUSTRALIALIVENOW, so callers must handle null.
        return null;
    }
}
