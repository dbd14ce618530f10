/*
 * Maps wire message-type strings to constants by exact, case-sensitive match; an unmatched string
 * such as "customerprofilechanged" becomes UNKNOWN, and toString returns the wire string.
 */
package com.lorveren.kindredkit_xns.models

enum class XNSMessageTypes(val value: String) {
    CUSTOMER_PROFILE_CHANGED("CustomerProfileChanged"),
    UNKNOWN("Unknown");

    public override fun toString(): String = value

    companion object {
        fun fromValue(findValue: String): XNSMessageTypes {
            return XNSMessageTypes.values().find { it.value == findValue } ?: UNKNOWN
        }
    }

    fun equals(another: XNSMessageTypes): Boolean {
        return value == another.value
    }
}
