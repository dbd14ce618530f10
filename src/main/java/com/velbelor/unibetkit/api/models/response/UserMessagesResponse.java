package com.velbelor.unibetkit.api.models.response;

/**
 * The customer's messages.
 */
public class UserMessagesResponse {
}
