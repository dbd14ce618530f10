/*
 * Starts an XNS connection by chaining two asynchronous Retrofit calls and opening a web socket
 * only after both succeed. The Retrofit APIs are built once in init for the chosen environment.
 * The resulting web socket service is kept in a mutable field that the stop and status methods
 * share. Until the start has completed, or if it failed, stop does nothing and the status is
 * false.
 */
package com.lorveren.kindredkit_xns.interactors

import com.lorveren.kindredkit_xns.xnsapis.XNSApis
import com.lorveren.kindredkit_xns.xnswebsockets.XNSWebSocketListener
import com.lorveren.kindredkit_xns.xnswebsockets.XNSWebSocketService
import com.lorveren.kindredkit_xns.xnswebsockets.XNSWebSocketsConfig
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The same OkHttpClient backs both the Retrofit APIs and the web socket, and env is passed
 * unchanged to every XNSWebSocketsConfig URL lookup.
 */
class XNSServiceImplementation(val okHttpClient: OkHttpClient, val env: Int) : XNSService {


    /**
     * Null until the info call succeeds, and assigned from inside a Retrofit callback rather than
     * on the caller's thread.
     */
    var xnsWebSocketService: XNSWebSocketService? = null

    var xnsApis: XNSApis

    /**
     * Passed as the first argument of onRetrofitFailure when the authenticate call fails or is
     * unsuccessful.
     */
    internal val AUTHENTICATE_API_FAILED = "XNS XNSAuthenticate API Failed"

    /**
     * Passed as the first argument of onRetrofitFailure when the info call fails or is
     * unsuccessful.
     */
    internal val INFO_API_FAILED = "XNS Info API Failed"

    private val CLOSE_REASON = "closing web socket"
    /**
     * 1000 is the WebSocket normal-closure status code.
     */
    private val CLOSE_CODE = 1000

    init {
        // Retrofit rejects base URLs that do not end in "/", hence the appended slash. The scalars
        // converter is registered first so String bodies are read as plain text, and other types
        // such as the info call's Any fall through to Gson.
        val retrofit = Retrofit.Builder()
                .baseUrl(XNSWebSocketsConfig.getXnsWebSocketAuthenticateURL(env) + "/")
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        // Retrofit generates the XNSApis implementation here; it is built once and reused on every
        // start.
        xnsApis = retrofit.create(XNSApis::class.java)
    }
    /**
     * Starting XNS consists of three steps:
     *
     * step 1: calling the XNS authenticate API
     * step 2: on success, calling the XNS info API
     * step 3: on success, building the web socket service with the given listener
     *
     * Failures of the API calls are reported to the listener.
     */
    override fun startXNSService(xnsEventsListener: XNSWebSocketListener.XNSEventsListener) {
        // XNS Authenticate
        val callXNSAuthenticate = xnsApis.getXNSAuthenticate(XNSWebSocketsConfig.getXnsWebSocketAuthenticateURL(env))

        // enqueue returns at once, so startXNSService finishes before any of the steps have run.
        callXNSAuthenticate.enqueue(object:Callback<String>{
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                // An unsuccessful authenticate response ends the start and is reported to the
                // listener.
                if (response != null && response.isSuccessful){
                        // The current epoch milliseconds are sent as a string, so each call
                        // carries a different value.
                        val callXNSInfo = xnsApis.getXNSInfo(
                            XNSWebSocketsConfig.getXnsWebSocketInfoURL(env),
                            System.currentTimeMillis().toString()
                        )
                    callXNSInfo.enqueue(object:Callback<Any>{
                        override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                            if (response != null && response.isSuccessful){
                                // The listener is attached to the socket here, so later socket
                                // events go straight to it instead of through this class.
                                xnsWebSocketService = XNSWebSocketService.Builder()
                                    .createOKHttpClient(okHttpClient)
                                    .addXNSWebSocketURL(XNSWebSocketsConfig.getXnsWebSocketURL(env))
                                    .createRequest()
                                    .addXNSEventListner(xnsEventsListener)
                                    .build()
                            } else {
                                // The server answered with a non-success status, so there is no
                                // throwable to pass.
                                xnsEventsListener.onRetrofitFailure(INFO_API_FAILED, null)
                            }
                        }

                        // Transport-level failures, such as no connection, forward the throwable.
                        override fun onFailure(call: Call<Any>?, t: Throwable?) {
                            xnsEventsListener.onRetrofitFailure(INFO_API_FAILED, t)
                        }
                    })
                } else {
                    xnsEventsListener.onRetrofitFailure(AUTHENTICATE_API_FAILED, null)
                }
            }

            // Transport-level failures of the authenticate call forward the throwable.
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                xnsEventsListener.onRetrofitFailure(AUTHENTICATE_API_FAILED, t)
            }
        })

    }

    override fun stopXNSService(){
        // The safe call makes this a no-op when the socket has not been built yet.
        xnsWebSocketService?.closeWebSocket(CLOSE_CODE, CLOSE_REASON)
    }

    override fun xnsIsRunning(): Boolean{
        // Returns false when the start has not completed or one of the API calls failed.
        return xnsWebSocketService?.xnsIsRunning() ?: false
    }
}
