// Stand-in for property accessors of the SDK that XNSVerificationDialogFragment was written
// against: it sets `acceptCookie` and `supportMultipleWindows` as properties, which the current SDK
// only offers as a query method plus a setter. These two extension properties map them back.
package com.lorveren.kindredkit_xns.xnsviews

import android.webkit.CookieManager
import android.webkit.WebSettings

var CookieManager.acceptCookie: Boolean
    get() = acceptCookie()
    set(value) = setAcceptCookie(value)

var WebSettings.supportMultipleWindows: Boolean
    get() = supportMultipleWindows()
    set(value) = setSupportMultipleWindows(value)
