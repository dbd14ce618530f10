/*
 * Names the device form factors by text label.
 */
package com.velbelor.unibetkit.unibetenum;

public enum VelbelorPlatform{

    TABLET("Tablet"),
    MOBILE("Mobile");

    private String mValue;

    VelbelorPlatform(String val) {
        mValue = val;
    }

    @Override
    public String toString() {
        return mValue;}

    public String getValue() {
        return mValue;
    }

    public boolean equals(VelbelorPlatform that) {
        return this.mValue.equals(that.mValue);
    }

    /**
     * Case-sensitive substring match: "iPadTablet" gives TABLET, while "tablet" and any unmatched
     * text give MOBILE. A null value throws.
     */
    public static VelbelorPlatform fromValue(String value) {
        for (VelbelorPlatform platform : VelbelorPlatform.values()) {
            if (value.contains(platform.mValue)) {
                return platform;
            }
        }
        return MOBILE;
    }
}
