package com.google.android.gms.safetynet;

/**
 * Stand-in for Google Play services' SafetyNet API types: the answer of a reCAPTCHA check.
 */
public interface SafetyNetApi {

    class RecaptchaTokenResponse {
        private final String mTokenResult;

        public RecaptchaTokenResponse(String tokenResult) {
            mTokenResult = tokenResult;
        }

        public String getTokenResult() {
            return mTokenResult;
        }
    }
}
