/*
 * Builds XNS service URLs from fixed protocol, host and path pieces, with getXNSHost mapping an
 * env number to a host. The authenticate and info URLs use https. The websocket URL uses wss and
 * inserts two random path segments, so each call returns a different address.
 */
package com.lorveren.kindredkit_xns.xnswebsockets

class XNSWebSocketsConfig {
    companion object {
        private var xnsWssProtocol = "wss://"
        private var xnsHttpsProtocol = "https://"
        private var xnsSecurePath = "/xns-service/secure"
        private var xnsClientPath = "/client/desktop"
        private var xnsAuthenticatePath = "/authenticate"
        private var xnsInfoPath = "/info"
        private var xnsWebSocketPath = "/websocket"

        private var xnsHostPRO = "xns.service.example"
        private var xnsHostQA1 = "xns-qa1.service.example"
        private var xnsHostSI1 = "xns-si1.service.example"

        fun getXnsWebSocketAuthenticateURL(env: Int): String {
            return xnsHttpsProtocol + getXNSHost(env) + xnsSecurePath + xnsAuthenticatePath
        }

        fun getXnsWebSocketInfoURL(env: Int): String {
            return xnsHttpsProtocol + getXNSHost(env) + xnsSecurePath + xnsClientPath + xnsInfoPath
        }

        fun getXnsWebSocketURL(env: Int): String {
            // Both segments come from the bit pattern of Math.random(). The first takes characters
            // 12 to 15 of the decimal long, and the second takes hex characters 8 to 15.
            val random4digits = java.lang.Double.doubleToLongBits(Math.random()).toString().substring(12, 16)
            val random8digits = java.lang.Long.toHexString(java.lang.Double.doubleToLongBits(Math.random())).substring(8, 16)
            return xnsWssProtocol + getXNSHost(env) + xnsSecurePath + xnsClientPath + "/" + random4digits + "/" + random8digits + xnsWebSocketPath
        }

        fun getXNSHost(env: Int): String {
            // Any value other than 0 or 1, including a negative one, falls back to the SI1 host.
            return when (env) {
                0 -> xnsHostPRO
                1 -> xnsHostQA1
                else -> {
                    xnsHostSI1
                }
            }
        }
    }
}
