package com.google.android.gms.safetynet;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Play services' SafetyNet client. Google's reCAPTCHA service cannot be reached
 * here, so the check passes at once for any site key, with the token "rc-" + site key; a missing
 * site key fails, as it does with the real service.
 */
public class SafetyNetClient {

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        if (TextUtils.isEmpty(siteKey)) {
            return Tasks.forException(new IllegalArgumentException("missing site key"));
        }
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse("rc-" + siteKey));
    }
}
