/*
 * Numbers the build environments; toString gives the number as text, and fromValue maps a number
 * back, so fromValue(7) falls back to PROD.
 */
package com.velbelor.unibetkit.model;

public enum BuildTypes {
    PROD(0),
    QA(1),
    SI(2);

    private int mValue;

    BuildTypes(int val) {
        mValue = val;
    }

    @Override
    public String toString() {
        return Integer.toString(mValue);
    }

    public int getValue() {
        return mValue;
    }

    public static BuildTypes fromValue(int value) {
        for (BuildTypes envType : BuildTypes.values()) {
            if (value == envType.mValue) {
                return envType;
            }
        }
        return PROD;
    }
}
