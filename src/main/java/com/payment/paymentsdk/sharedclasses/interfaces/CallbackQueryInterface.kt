/*
 * Delivers a transaction lookup's outcome to the merchant's app: either the transaction's details
 * or an error.
 */
package com.payment.paymentsdk.sharedclasses.interfaces

import com.payment.paymentsdk.integrationmodels.PaymentSdkError
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails

/** The merchant app's callback for QuerySdkActivity.queryTransaction. */
interface CallbackQueryInterface {
    fun onResult(transactionDetails: PaymentSdkTransactionDetails)
    fun onError(error: PaymentSdkError)
}
