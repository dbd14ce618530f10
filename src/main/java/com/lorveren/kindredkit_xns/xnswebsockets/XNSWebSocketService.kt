package com.lorveren.kindredkit_xns.xnswebsockets

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

class XNSWebSocketService private constructor(builder: Builder) {
    private val client = builder.client
    private val xnsWebSocketURL = builder.xnsWebSocketURL
    private val request = builder.request
    private val webSocket: WebSocket = builder.webSocket
    private val xnsWebSocketListener = builder.xnsWebSocketListener
    private var isRunning = false


    fun closeWebSocket(code: Int, reason: String) {
        webSocket.close(code, reason)
        isRunning = false
    }

    fun xnsIsRunning(): Boolean {
        return isRunning && xnsWebSocketListener.isOpen
    }

    /**
     * Call order matters: client and URL before createRequest, listener before build, or a
     * lateinit read throws.
     */
    class Builder {
        internal lateinit var client: OkHttpClient
        internal lateinit var xnsWebSocketURL: String
        internal lateinit var request: Request
        internal lateinit var webSocket: WebSocket
        internal lateinit var xnsWebSocketListener: XNSWebSocketListener

        fun createOKHttpClient(okHttpClient: OkHttpClient): Builder {
            // The socket gets its own dispatcher, so shutting it down leaves the caller's client working.
            this.client = okHttpClient.newBuilder().dispatcher(Dispatcher()).build()
            return this
        }

        fun addXNSWebSocketURL(xnsWebSocketURL: String): Builder {
            this.xnsWebSocketURL = xnsWebSocketURL
            return this
        }

        fun createRequest(): Builder {
            this.request = Request.Builder().url(this.xnsWebSocketURL).build()
            return this
        }

        fun addXNSEventListner(xnsEventsListener: XNSWebSocketListener.XNSEventsListener): Builder {
            this.xnsWebSocketListener = XNSWebSocketListener(xnsEventsListener)
            return this
        }

        fun build(): XNSWebSocketService {
            // Connecting happens asynchronously; the socket is returned before it opens.
            this.webSocket = this.client.newWebSocket(this.request, this.xnsWebSocketListener)
            // Shuts down the socket's own dispatcher executor, which then accepts no new tasks.
            this.client.dispatcher().executorService().shutdown()
            val xnsWebSocketService = XNSWebSocketService(this)
            // Set on request, not on onOpen; closeWebSocket clears it, and the listener reports
            // remote closes and failures.
            xnsWebSocketService.isRunning = true
            return xnsWebSocketService
        }
    }
}
