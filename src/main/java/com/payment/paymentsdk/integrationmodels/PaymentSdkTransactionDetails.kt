/*
 * Models a finished transaction for the merchant's app; the gateway's status, code and message
 * ride in PaymentResult, and the card's scheme, type and description in PaymentInfo.
 */
package com.payment.paymentsdk.integrationmodels

/** A finished transaction as handed to the merchant's app. */
data class PaymentSdkTransactionDetails(
    val transactionReference: String?,
    val cartID: String?,
    val cartAmount: String?,
    val cartCurrency: String?,
    val token: String?,
    val paymentResult: PaymentResult?,
    val paymentInfo: PaymentInfo?,
    val isSuccess: Boolean?
)

/** The gateway's verdict: status "A" is authorised (paid); anything else is not. */
data class PaymentResult(val responseStatus: String?, val responseCode: String?, val responseMessage: String?)

data class PaymentInfo(val cardScheme: String?, val cardType: String?, val paymentDescription: String?)
