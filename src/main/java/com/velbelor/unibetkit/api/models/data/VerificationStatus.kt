/*
 * Pairs each verification state with its string form and looks states up by that string.
 */
package com.velbelor.unibetkit.api.models.data

enum class VerificationStatus(val value: String) {
    VERIFIED("VERIFIED"),
    UNVERIFIED("UNVERIFIED"),
    VERIFICATION_REQUIRED("VERIFICATION_REQUIRED");

    /**
     * An overload that compares values, not a replacement for equals(Any?).
     */
    fun equals(another: VerificationStatus): Boolean {
        return value == another.value
    }

    /**
     * Returns the raw value, so string templates produce exactly that text.
     */
    override fun toString(): String {
        return value
    }

    companion object {
        // Unknown values fall back to UNVERIFIED
        fun fromValue(findValue: String): VerificationStatus {
            return values().firstOrNull { it.value == findValue } ?: UNVERIFIED
        }
    }
}
