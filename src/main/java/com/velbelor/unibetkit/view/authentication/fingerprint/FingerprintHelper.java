/*
 * Tells whether fingerprint authentication can be used, either from the application context or
 * from managers the caller already holds.
 */
package com.velbelor.unibetkit.view.authentication.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.velbelor.unibetkit.app.VelbelorApplication;

public class FingerprintHelper {

    /**
     * Builds its own managers from the application context, so the caller needs no fragment or
     * activity.
     */
    public static boolean isFingerprintAuthenticationAvailable() {
        final Context context = VelbelorApplication.getVelbelorAppContext();
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return isFingerprintAuthenticationAvailable(keyguardManager, fingerprintManager);
    }

    public static boolean isFingerprintAuthenticationAvailable(KeyguardManager keyguardManager, FingerprintManagerCompat fingerprintManager) {
        // All four conditions must hold. The SDK check comes first, so the manager calls run only
        // on API 23 and above. For example, a secured device with hardware but no enrolled
        // fingerprints gives false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                keyguardManager.isKeyguardSecure() &&
                fingerprintManager.isHardwareDetected() &&
                fingerprintManager.hasEnrolledFingerprints());
    }
}
