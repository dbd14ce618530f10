package com.velbelor.unibetkit.api.models.request;

/**
 * Body of the forgotten-password request.
 */
public class ForgotPasswordRequest {
    public String channel;
    public String createdBy;
    public String accessIp;
}
