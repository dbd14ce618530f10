/*
 * Holds the last update date as text, null when absent.
 */
package com.velbelor.unibetkit.api.models.response

data class TcLastUpdateDateResponse(val tcLastUpdateDate: String?)
