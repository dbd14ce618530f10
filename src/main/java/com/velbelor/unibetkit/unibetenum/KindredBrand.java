/*
 * Maps brand keys to constants.
 */
package com.velbelor.unibetkit.unibetenum;

public enum KindredBrand {

    BINGO("bingo"),
    HIGHROLLER("highRoller"),
    MARIA("maria"),
    STANJAMES("stanJames"),
    VELBELOR("velbelor"),
    VELBELOR_ADVENT_CALENDAR("velbelorAdventCalendar"),
    VLAD_CAZINO("vladcazino"),
    NONE("none");

    private String mValue;

    KindredBrand(String val) {
        mValue = val;
    }

    @Override
    public String toString() {
        return mValue;
    }

    public String getValue() {
        return mValue;
    }

    public boolean equals(KindredBrand that) {
        return this.mValue.equals(that.mValue);
    }

    /**
     * Matches by substring in declaration order and returns the first hit.
     * "velbelorAdventCalendar" contains "velbelor", so it yields VELBELOR before the later
     * constant is tried. A null value throws, and no match returns NONE.
     */
    public static KindredBrand fromValue(String value) {
        for (KindredBrand bindedBrand : KindredBrand.values()) {
            if (value.contains(bindedBrand.mValue)) {
                return bindedBrand;
            }
        }
        return NONE;
    }
}
