package com.velbelor.unibetkit.api.authentication;

import com.velbelor.unibetkit.api.models.data.AuthLoginError;
import com.velbelor.unibetkit.api.models.response.LoginResponse;

/**
 * Result of the single-request login. {@link #onReCaptcha(String)} asks for a captcha token for
 * the given site key before the login is sent again.
 */
public interface AuthLoginServiceCallBack {

    void onSuccess(LoginResponse loginResponse);

    void onError(AuthLoginError error);

    void onReCaptcha(String key);
}
