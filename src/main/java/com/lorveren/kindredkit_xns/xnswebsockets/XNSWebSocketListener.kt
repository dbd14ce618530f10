/*
 * Adapts OkHttp's WebSocketListener callbacks to an XNSEventsListener. Each callback forwards only
 * when its needed nullable arguments are present, and otherwise drops the event silently. Text
 * frames are reduced to an XNSMessageTypes value before forwarding. The isOpen flag is cleared on
 * a remote close or a failure, and the service combines it with its own flag to report whether it
 * is running.
 */
package com.lorveren.kindredkit_xns.xnswebsockets

import com.lorveren.kindredkit_xns.models.XNSMessageTypes
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class XNSWebSocketListener(private var xnsEventsListener: XNSEventsListener) : WebSocketListener() {

    // Cleared when the server closes the socket or the connection fails.
    @Volatile
    internal var isOpen = true

    // Output for websockets
    private fun output(txt: String) {
        xnsEventsListener.output(txt)
    }

    open interface XNSEventsListener {
        fun output(txt: String)
        fun onOpen(webSocket: WebSocket, response: Response)
        fun onMessage(xnsMessageTypes: XNSMessageTypes)
        fun onClosing(webSocket: WebSocket, code: Int, reason: String)
        fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?)
        fun onRetrofitFailure(message: String, t: Throwable?)
    }

    override fun onOpen(webSocket: WebSocket?, response: Response?) {
        when {
            response != null && webSocket != null -> {
                xnsEventsListener.onOpen(webSocket, response)
            }
        }
    }

    override fun onMessage(webSocket: WebSocket?, text: String?) {

        when {
            webSocket != null && text != null -> {
                xnsEventsListener.onMessage(parseMessage(text))
            }
        }
    }

    /**
     * Matches a substring anywhere in the raw text, ignoring case, without parsing it. A payload
     * containing "customerprofilechanged" in any field yields CUSTOMER_PROFILE_CHANGED, and
     * anything else yields UNKNOWN.
     */
    private fun parseMessage(text: String): XNSMessageTypes {
        return when {
            text.contains("CustomerProfileChanged", ignoreCase = true) -> {
                return XNSMessageTypes.CUSTOMER_PROFILE_CHANGED
            }
            else -> {
                XNSMessageTypes.UNKNOWN
            }
        }
    }

    override fun onClosing(webSocket: WebSocket?, code: Int, reason: String?) {
        isOpen = false
        when {
            webSocket != null && reason != null -> {
                // Answers the server's close with the same code and reason to complete the closing
                // handshake. A null reason skips both this reply and the notification, although
                // isOpen is already cleared.
                webSocket.close(code, reason)

                xnsEventsListener.onClosing(webSocket, code, reason)
            }
        }
    }

    override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
        isOpen = false
        when {
            // Forwarded with or without a response; a failure before connecting has none.
            webSocket != null && t != null -> {
                xnsEventsListener.onFailure(webSocket, t, response)
            }
        }
    }


}
