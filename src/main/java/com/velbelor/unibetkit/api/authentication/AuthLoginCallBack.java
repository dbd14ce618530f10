package com.velbelor.unibetkit.api.authentication;

import com.velbelor.unibetkit.api.models.data.AuthLoginError;
import com.velbelor.unibetkit.api.models.response.AuthenticationResponse;

/**
 * Result of the two-step login (login types, then authentication).
 */
public interface AuthLoginCallBack {

    void onSuccess(AuthenticationResponse result);

    void onError(AuthLoginError error);
}
