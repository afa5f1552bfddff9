/*
 * Parses the gateway's error JSON. The code is required, since get throws JSONException without
 * it, and is kept as text, so a numeric 5 becomes "5". A missing or empty message or trace becomes
 * null.
 */
package com.payment.paymentsdk.sharedclasses.model.response

import org.json.JSONObject

/** The gateway's error answer: its code (a number as text), message and trace. */
data class ErrorResponseBody(val code: String, val msg: String?, val trace: String?) {
    companion object {
        fun fromJson(json: JSONObject) = ErrorResponseBody(
            json.get("code").toString(), json.optString("message").ifEmpty { null },
            json.optString("trace").ifEmpty { null }
        )
    }
}
