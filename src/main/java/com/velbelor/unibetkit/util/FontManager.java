/*
 * Process-wide cache of Typeface objects loaded from the assets folder fonts/, keyed by
 * VelbelorFont. The single instance is created lazily with double-checked locking on a volatile
 * field, and its constructor loads all seven fonts at once, so the first getInstance call pays the
 * asset loading cost and later calls ignore their Context. Fonts are then read from the map either
 * by enum constant or by name through VelbelorFont.equalsName.
 */
package com.velbelor.unibetkit.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.velbelor.unibetkit.widget.textview.VelbelorFont;

import java.util.HashMap;

public class FontManager {
    private static final String TAG = FontManager.class.getSimpleName();

    /**
     * The placeholder is filled with the enum constant's toString value, which names the asset
     * file.
     */
    private static final String FONT_PATH_FORMAT = "fonts/%s";
    /**
     * Filled only in the constructor and read afterwards, so lookups do not lock.
     */
    private HashMap<VelbelorFont, Typeface> mTypefaces;
    /**
     * volatile so a thread that sees a non-null instance also sees its fully filled map.
     */
    private static volatile FontManager instance;

    /**
     * The Context is used only to reach the AssetManager; if loading a font throws, no instance is
     * stored and the next getInstance call tries again.
     */
    private FontManager(Context context) {
        mTypefaces = new HashMap<>();

        AssetManager am = context.getAssets();
        mTypefaces.put(VelbelorFont.VELBELOR_FONT_NEUCHA, initFontTypeface(am, VelbelorFont.VELBELOR_FONT_NEUCHA));
        mTypefaces.put(VelbelorFont.VELBELOR_FONT_ROBOTO_REGULAR, initFontTypeface(am, VelbelorFont.VELBELOR_FONT_ROBOTO_REGULAR));
        mTypefaces.put(VelbelorFont.VELBELOR_FONT_ROBOTO_BOLD, initFontTypeface(am, VelbelorFont.VELBELOR_FONT_ROBOTO_BOLD));
        mTypefaces.put(VelbelorFont.VELBELOR_FONT_ROBOTO_LIGHT, initFontTypeface(am, VelbelorFont.VELBELOR_FONT_ROBOTO_LIGHT));
        mTypefaces.put(VelbelorFont.VELBELOR_FONT_ROBOTO_MEDIUM, initFontTypeface(am, VelbelorFont.VELBELOR_FONT_ROBOTO_MEDIUM));
        mTypefaces.put(VelbelorFont.VELBELOR_FONT_ROBOTO_MEDIUM_ITALIC, initFontTypeface(am, VelbelorFont.VELBELOR_FONT_ROBOTO_MEDIUM_ITALIC));
        mTypefaces.put(VelbelorFont.VELBELOR_FONT_PRO, initFontTypeface(am, VelbelorFont.VELBELOR_FONT_PRO));
    }

    /**
     * The lock is taken only while the instance is still null, and the second null check stops two
     * threads from both building one; only the first caller's Context is ever used.
     */
    public static FontManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(context);
                }
            }
        }

        return instance;
    }

    private Typeface initFontTypeface(AssetManager am, VelbelorFont fontType) {
        return Typeface.createFromAsset(am, String.format(FONT_PATH_FORMAT, fontType.toString()));
    }

    public Typeface getNeucha() {
        return mTypefaces.get(VelbelorFont.VELBELOR_FONT_NEUCHA);
    }

    public Typeface getRobotoRegular() {
        return mTypefaces.get(VelbelorFont.VELBELOR_FONT_ROBOTO_REGULAR);
    }

    public Typeface getRobotoBold() {
        return mTypefaces.get(VelbelorFont.VELBELOR_FONT_ROBOTO_BOLD);
    }

    public Typeface getRobotoLight() {
        return mTypefaces.get(VelbelorFont.VELBELOR_FONT_ROBOTO_LIGHT);
    }

    public Typeface getVelbelorPro() {
        return mTypefaces.get(VelbelorFont.VELBELOR_FONT_PRO);
    }

    public Typeface getRobotoMediumitalic() {
        return mTypefaces.get(VelbelorFont.VELBELOR_FONT_ROBOTO_MEDIUM_ITALIC);
    }

    public Typeface getRobotoMedium() {
        return mTypefaces.get(VelbelorFont.VELBELOR_FONT_ROBOTO_MEDIUM);
    }

    /**
     * Goes through the name lookup, so the key is compared by equalsName rather than as an enum
     * constant.
     */
    public boolean containsKey(String key) {
        return getTypeface(key) != null;
    }

    /**
     * Scans the map's values for the given Typeface.
     */
    public boolean containsTypeface(Typeface typeface) {
        return mTypefaces.containsValue(typeface);
    }

    /**
     * Looks the font up by its asset file name, as VelbelorFont.equalsName compares it.
     */
    public Typeface getTypeface(String keyName) {
        // Linear scan over the seven loaded keys, returning the first whose name matches, or null
        // when none does.
        for (VelbelorFont font : mTypefaces.keySet()) {
            if (font.equalsName(keyName)) {
                return mTypefaces.get(font);
            }
        }
        return null;
    }

    /**
     * Returns null for any constant the constructor did not load.
     */
    public Typeface getTypeface(VelbelorFont fontType) {
        return mTypefaces.get(fontType);
    }
}
