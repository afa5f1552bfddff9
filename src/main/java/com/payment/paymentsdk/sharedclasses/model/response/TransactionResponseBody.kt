/*
 * Parses the gateway's transaction JSON and converts it into the merchant-facing details. fromJson
 * reads every top-level field as text. It builds PaymentResult and PaymentInfo only when their
 * nested objects exist. The conversion copies the shared fields, drops the 3-D Secure addresses
 * and derives isSuccess.
 */
package com.payment.paymentsdk.sharedclasses.model.response

import com.payment.paymentsdk.integrationmodels.PaymentInfo
import com.payment.paymentsdk.integrationmodels.PaymentResult
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails
import org.json.JSONObject

/** The gateway's answer about one transaction; a redirectUrl means 3-D Secure must run first. */
data class TransactionResponseBody(
    val tranRef: String?,
    val cartId: String?,
    val cartAmount: String?,
    val cartCurrency: String?,
    val token: String?,
    val redirectUrl: String?,
    val returnUrl: String?,
    val paymentResult: PaymentResult?,
    val paymentInfo: PaymentInfo?
) {
    companion object {
        /**
         * A missing key and JSON null both give null; any other value is turned into text, so a
         * cart_amount of 100 becomes "100".
         */
        private fun JSONObject.str(name: String) = if (isNull(name)) null else get(name).toString()

        /**
         * The answer's "return" key fills returnUrl.
         */
        fun fromJson(json: JSONObject) = TransactionResponseBody(
            json.str("tran_ref"), json.str("cart_id"), json.str("cart_amount"), json.str("cart_currency"),
            json.str("token"), json.str("redirect_url"), json.str("return"),
            json.optJSONObject("payment_result")?.run {
                PaymentResult(str("response_status"), str("response_code"), str("response_message"))
            },
            json.optJSONObject("payment_info")?.run {
                PaymentInfo(str("card_scheme"), str("card_type"), str("payment_description"))
            }
        )
    }
}

/**
 * isSuccess is true only for status "A"; with no payment_result it is false, never null.
 */
fun TransactionResponseBody.toPaymentSdkTransactionDetails() = PaymentSdkTransactionDetails(
    transactionReference = tranRef,
    cartID = cartId,
    cartAmount = cartAmount,
    cartCurrency = cartCurrency,
    token = token,
    paymentResult = paymentResult,
    paymentInfo = paymentInfo,
    isSuccess = paymentResult?.responseStatus == "A"
)
