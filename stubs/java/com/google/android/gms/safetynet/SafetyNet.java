package com.google.android.gms.safetynet;

import android.app.Activity;

/**
 * Stand-in for Google Play services' SafetyNet entry point. The reCAPTCHA check needs Google's
 * service, which cannot run here; see {@link SafetyNetClient}.
 */
public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
