package com.velbelor.unibetkit.api.models.response;

/**
 * Answer of the forgotten-password request.
 */
public class ForgotPasswordResponse {
}
