/*
 * Holds the raw message-type string, which XNSMessageTypes.fromValue can convert.
 */
package com.lorveren.kindredkit_xns.models

data class XNSResponseHeader (val messageType: String)
