package com.velbelor.unibetkit.api.models.response;

/**
 * Answer of the single-request login: the customer's details; or code, an error code when the
 * account may not log in; or key, the captcha site key of a 202 answer.
 */
public class LoginResponse {
    public String key;
    public String code;
    public String locale;
    public String countryCode;
    public String jurisdiction;
    public String userName;
    public long customerId;
    public String brand;
}
