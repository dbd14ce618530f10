package com.velbelor.unibetkit.api.models.request;

/**
 * Body of the authentication step of the two-step login.
 */
public class AuthenticationRequest {
    public String password;
}
