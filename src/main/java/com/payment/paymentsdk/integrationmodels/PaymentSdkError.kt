/*
 * Error the merchant's app receives: a numeric code, a message and an optional trace.
 */
package com.payment.paymentsdk.integrationmodels

data class PaymentSdkError(val code: Int?, val msg: String?, val trace: String? = null)
