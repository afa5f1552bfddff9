/*
 * Collects optional customer contact fields and extra data through chainable setters, then merges
 * them with the configuration given at construction into a TransactionRequest. Each setter returns
 * the same builder, so calls can chain in any order before build, and fields never set stay null
 * in the request.
 */
package com.payment.paymentsdk.tokenizationpayment.model

import com.payment.paymentsdk.integrationmodels.PaymentSdkConfigurationDetails
import com.payment.paymentsdk.sharedclasses.model.request.PaymentExtraData
import com.payment.paymentsdk.sharedclasses.model.request.TransactionRequest
import java.util.Locale

class TokenizationRequestBuilder(
    private val ptConfigData: PaymentSdkConfigurationDetails
) {
    private var customerEmail: String? = null
    private var customerName: String? = null
    private var customerPhone: String? = null
    private var extraData: PaymentExtraData? = null

    /**
     * Passing null clears a value set earlier, and the setters below behave the same way.
     */
    fun setCustomerEmail(customerEmail: String?) =
        apply { this.customerEmail = customerEmail }

    fun setCustomerName(customerName: String?) =
        apply { this.customerName = customerName }

    fun setCustomerPhone(customerPhone: String?) =
        apply { this.customerPhone = customerPhone }

    fun setExtraData(extraData: PaymentExtraData?) =
        apply { this.extraData = extraData }

    /**
     * Each call makes a new request from the current fields, so the builder can be reused, and
     * shipping details are always null. Lowercasing with Locale.ROOT keeps the class string the
     * same under any device locale.
     */
    fun build(): TransactionRequest = TransactionRequest(
        profileId = ptConfigData.profileId,
        transactionType = ptConfigData.transactionType,
        locale = ptConfigData.locale.toString(),
        cartId = ptConfigData.cartId,
        amount = ptConfigData.amount,
        currency = ptConfigData.currencyCode,
        callback = ptConfigData.callback,
        cartDesc = ptConfigData.cartDescription,
        // The transaction class is always "recurring" for this request
        transactionClass = "RECURRING".lowercase(Locale.ROOT),
        customerName = customerName,
        customerEmail = customerEmail,
        customerPhone = customerPhone,
        shippingDetails = null,
        paymentExtraData = extraData
    )
}
