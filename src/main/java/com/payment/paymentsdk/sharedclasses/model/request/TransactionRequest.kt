/*
 * Serializes a payment request under the gateway's JSON field names. JSONObject.put drops the key
 * for a null value, so an unset callback or cart description is simply absent. customer_details is
 * always sent, as an empty object when all three customer fields are null. Shipping details and
 * the user-defined map are copied into nested objects only when present.
 */
package com.payment.paymentsdk.sharedclasses.model.request

import org.json.JSONObject

/** A payment request as the gateway's `payment/request` call takes it. */
data class TransactionRequest(
    val profileId: String?,
    val transactionType: String?,
    val locale: String,
    val cartId: String?,
    val amount: Double?,
    val currency: String?,
    val callback: String?,
    val cartDesc: String?,
    val transactionClass: String,
    val customerName: String?,
    val customerEmail: String?,
    val customerPhone: String?,
    val shippingDetails: Map<String, String>?,
    val paymentExtraData: PaymentExtraData?
) {
    fun toJson(): JSONObject = JSONObject()
        .put("profile_id", profileId)
        .put("tran_type", transactionType)
        .put("tran_class", transactionClass)
        .put("paypage_lang", locale)
        .put("cart_id", cartId)
        .put("cart_amount", amount)
        .put("cart_currency", currency)
        .put("cart_description", cartDesc)
        .put("callback", callback)
        .put("customer_details", JSONObject().put("name", customerName).put("email", customerEmail)
            .put("phone", customerPhone))
        .put("shipping_details", shippingDetails?.let { JSONObject(it) })
        .put("user_defined", paymentExtraData?.let { JSONObject(it.userDefined) })
}
