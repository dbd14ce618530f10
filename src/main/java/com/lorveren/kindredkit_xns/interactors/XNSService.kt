/*
 * Starts an XNS connection reporting to a listener, stops it, and reports whether it is running.
 */
package com.lorveren.kindredkit_xns.interactors

import com.lorveren.kindredkit_xns.xnswebsockets.XNSWebSocketListener

interface XNSService {

    fun startXNSService(xnsEventsListener: XNSWebSocketListener.XNSEventsListener)

    fun stopXNSService()

    fun xnsIsRunning(): Boolean
}
