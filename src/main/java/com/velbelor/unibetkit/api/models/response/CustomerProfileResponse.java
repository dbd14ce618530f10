/*
 * Nested response model: locale sits under preferences and the country code under
 * contactInformation.postalAddress, so each level may be null when not filled, while customerId
 * defaults to 0.
 */
package com.velbelor.unibetkit.api.models.response;

/**
 * The signed-in customer's profile.
 */
public class CustomerProfileResponse {
    public Preferences preferences;
    public ContactInformation contactInformation;
    public String jurisdiction;
    public String username;
    public long customerId;
    public String brand;

    public static class Preferences {
        public String locale;
    }

    public static class ContactInformation {
        public PostalAddress postalAddress;
    }

    public static class PostalAddress {
        public String countryCode;
    }
}
