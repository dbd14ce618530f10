package com.velbelor.unibetkit.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

/**
 * Wraps an activity's base context so its resources follow the app's locale rather than the
 * device's.
 */
public class VelbelorContextWrapper extends ContextWrapper {

    public VelbelorContextWrapper(Context base) {
        super(base);
    }

    /**
     * Applies the locale ("en_GB", "nb_NO" or a bare language) through LocationManager. An empty
     * locale, i.e. none known yet, leaves the device locale in place.
     */
    public static ContextWrapper wrap(Context context, String locale) {
        if (!TextUtils.isEmpty(locale)) {
            context = LocationManager.INSTANCE.setContextLocale(context, locale);
        }
        return new VelbelorContextWrapper(context);
    }
}
