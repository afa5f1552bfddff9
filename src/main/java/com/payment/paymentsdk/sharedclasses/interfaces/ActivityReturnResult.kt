/*
 * Declares the three ways a hosted payment can end: an error, a finished transaction (paid or not,
 * as isSuccess tells), or a cancel.
 */
package com.payment.paymentsdk.sharedclasses.interfaces

import com.payment.paymentsdk.integrationmodels.PaymentSdkError
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails

/** Implemented by the activity that hosts the SDK's payment fragments; each outcome ends up here. */
interface ActivityReturnResult {
    fun returnErrorToTheCaller(error: PaymentSdkError)
    fun returnPaymentFinishedToTheCaller(transactionDetails: PaymentSdkTransactionDetails)
    fun returnCancelToTheCaller()
}
