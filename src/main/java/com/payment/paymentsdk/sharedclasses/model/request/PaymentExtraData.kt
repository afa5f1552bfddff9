package com.payment.paymentsdk.sharedclasses.model.request

/** The merchant's own fields, sent with the payment and kept by the gateway as given. */
data class PaymentExtraData(val userDefined: Map<String, String>)
