/*
 * Holds a parsed XNS message, exposing only its header.
 */
package com.lorveren.kindredkit_xns.models

data class XNSResponse (val header: XNSResponseHeader)
