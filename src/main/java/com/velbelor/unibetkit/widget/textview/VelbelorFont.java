/*
 * Maps each font constant to a font file name, which toString returns and equalsName compares
 * against.
 */
package com.velbelor.unibetkit.widget.textview;

public enum VelbelorFont
{
    VELBELOR_FONT_NEUCHA("Neucha.ttf"),
    VELBELOR_FONT_ROBOTO_BOLD("Roboto-Bold.ttf"),
    VELBELOR_FONT_ROBOTO_LIGHT("Roboto-Light.ttf"),
    VELBELOR_FONT_ROBOTO_REGULAR("Roboto-Regular.ttf"),
    VELBELOR_FONT_ROBOTO_MEDIUM("Roboto-Medium.ttf"),
    VELBELOR_FONT_ROBOTO_MEDIUM_ITALIC("Roboto-MediumItalic.ttf"),
    VELBELOR_FONT_PRO("VelbelorPro.ttf");

    private final String name;

    private VelbelorFont(String s)
    {
        name = s;
    }

    /**
     * Scans values() for a matching ordinal, so 0 gives NEUCHA and 6 gives PRO; any value outside
     * 0 to 6 returns null, and reordering the constants changes which font each number picks.
     */
    public static VelbelorFont fromValue(int value) {
        for (VelbelorFont e : VelbelorFont.values()) {
            if (value == e.ordinal()) {
                return e;
            }
        }
        return null;
    }

    public boolean equalsName(String otherName){
        // A null name yields false instead of throwing.
        return (otherName == null) ? false:name.equals(otherName);
    }

    public String toString(){
        return this.name;
    }
}
