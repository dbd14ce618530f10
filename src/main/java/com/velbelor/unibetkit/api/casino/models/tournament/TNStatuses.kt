/*
 * Three tournament states: ongoing, upcoming and finished.
 */
package com.velbelor.unibetkit.api.casino.models.tournament

enum class TNStatuses {
    ONGOING,
    UPCOMING,
    FINISHED
}
