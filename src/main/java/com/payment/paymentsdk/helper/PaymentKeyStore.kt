/*
 * Holds process-wide keys, null until set and replaced by each setter; GatewayConfig.current reads
 * serverKey whenever it builds a config.
 */
package com.payment.paymentsdk.helper

/** The merchant's keys for the current SDK session; every gateway call is authorised with them. */
object PaymentKeyStore {
    var serverKey: String? = null
        private set
    var clientKey: String? = null
        private set

    fun setServerKey(key: String) {
        serverKey = key
    }

    fun setClientKey(key: String) {
        clientKey = key
    }
}
