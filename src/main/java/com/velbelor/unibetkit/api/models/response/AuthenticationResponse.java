package com.velbelor.unibetkit.api.models.response;

/**
 * Answer of the authentication step: the customer's basic info, or an error code when the
 * account may not log in.
 */
public class AuthenticationResponse {
    public Integer errorCode;
    public BasicInfo basicInfo;

    public static class BasicInfo {
        public String locale;
        public String countryCode;
        public String jurisdiction;
        public String userName;
        public long customerId;
        public String brand;
    }
}
