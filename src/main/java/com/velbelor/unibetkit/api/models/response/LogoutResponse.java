package com.velbelor.unibetkit.api.models.response;

/**
 * Answer of the logout request.
 */
public class LogoutResponse {
}
