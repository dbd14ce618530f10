package com.velbelor.unibetkit.api.models.request;

/**
 * Body of the single-request login; captchaResponse is set only when a captcha was solved.
 */
public class LoginRequest {
    public String brand;
    public String channel;
    public String client;
    public String clientVersion;
    public String loginId;
    public String loginSecret;
    public String platform;
    public String captchaResponse;
}
