/*
 * Three opt-in states, from needing login to already opted in.
 */
package com.velbelor.unibetkit.api.casino.models.tournament

enum class TNOptInStatuses {
    LOGIN_TO_OPTIN,
    OPTIN,
    OPTEDIN
}
