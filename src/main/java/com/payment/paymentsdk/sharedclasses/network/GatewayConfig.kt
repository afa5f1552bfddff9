/*
 * Sends one JSON POST to the gateway and turns its answer into a JSONObject or an exception.
 * GatewayConfig.current pairs RegionConfig's address with PaymentKeyStore's server key at the
 * moment it is called. The view models call post on their own worker threads, because Android
 * refuses network calls on the main thread. PaymentSession only carries such a config.
 */
package com.payment.paymentsdk.sharedclasses.network

import com.payment.paymentsdk.helper.PaymentKeyStore
import com.payment.paymentsdk.sharedclasses.RegionConfig
import com.payment.paymentsdk.sharedclasses.model.response.ErrorResponseBody
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** The gateway's error answer, thrown by [GatewayConfig.post]. */
class GatewayException(val body: ErrorResponseBody) : Exception(body.msg)

/** Where the gateway is and the server key each call is authorised with. */
data class GatewayConfig(val baseUrl: String?, val serverKey: String?) {

    /**
     * POSTs [body] as JSON to [path] and returns the JSON answer. Throws IOException when the
     * gateway can't be reached, GatewayException for its error answers, JSONException for others.
     */
    fun post(path: String, body: JSONObject): JSONObject {
        // With no address no connection is attempted; callers report this IOException as a network
        // error.
        val base = baseUrl ?: throw IOException("no gateway address set")
        val conn = URL(base + path).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 15000
            conn.readTimeout = 30000
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Authorization", serverKey ?: "")
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            // Any 2xx code counts as success, e.g. 201; a 400 reads the error stream and ends as a
            // GatewayException.
            val ok = conn.responseCode in 200..299
            // When an error answer has no body the error stream is null, and reading the input
            // stream for a 4xx or 5xx code throws an IOException instead.
            val text = (if (ok) conn.inputStream else conn.errorStream ?: conn.inputStream)
                .use { it.readBytes().toString(Charsets.UTF_8) }
            if (!ok) throw GatewayException(ErrorResponseBody.fromJson(JSONObject(text)))
            return JSONObject(text)
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        /** The gateway of the region and keys set for this SDK session. */
        fun current() = GatewayConfig(RegionConfig.baseUrl, PaymentKeyStore.serverKey)
    }
}

/** One payment's session state, as the payment fragments hand it to their view models. */
class PaymentSession(val config: GatewayConfig)
