/*
 * A plain holder of twelve text fields, each private and reached only through its own getter and
 * setter; nothing is checked, defaulted or derived, so a field never set stays null when the
 * request is built.
 */
package com.velbelor.unibetkit.api.models.request;

/**
 * The device, app and push details sent with a user statistics event (login, registration).
 */
public class UserStatisticsRequest {
    private String eventType;
    private String qualifiedUsername;
    private String uaDeviceToken;
    private String deviceId;
    private String deviceOsName;
    private String deviceOsVersion;
    private String appVersion;
    /**
     * Text, so the channel number VelbelorProduct.getVelbelorChannelNumber returns as a String is
     * stored as it is.
     */
    private String channel;
    /**
     * Kept as a String rather than a boolean, so whatever text the caller sets is what is sent.
     */
    private String pushNotificationsEnabled;
    /**
     * A String here, while AuthenticationResponse and CustomerProfileResponse hold customerId as a
     * long, so a value from them must be turned into text before it is set.
     */
    private String customerId;
    private String uaChannelId;
    private String clientId;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getQualifiedUsername() {
        return qualifiedUsername;
    }

    public void setQualifiedUsername(String qualifiedUsername) {
        this.qualifiedUsername = qualifiedUsername;
    }

    public String getUaDeviceToken() {
        return uaDeviceToken;
    }

    public void setUaDeviceToken(String uaDeviceToken) {
        this.uaDeviceToken = uaDeviceToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceOsName() {
        return deviceOsName;
    }

    public void setDeviceOsName(String deviceOsName) {
        this.deviceOsName = deviceOsName;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }

    /**
     * Any string is stored as given, including null; no value is checked.
     */
    public void setPushNotificationsEnabled(String pushNotificationsEnabled) {
        this.pushNotificationsEnabled = pushNotificationsEnabled;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getUaChannelId() {
        return uaChannelId;
    }

    public void setUaChannelId(String uaChannelId) {
        this.uaChannelId = uaChannelId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
