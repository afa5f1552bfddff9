/*
 * Base fragment that reports payment outcomes to its host activity and clears the in-progress
 * state after each one. The outcomes are an error, a finished transaction, a validation error or a
 * cancel. Every return method casts the activity to ActivityReturnResult, so the host must
 * implement that interface or the cast throws ClassCastException. requireActivity also throws if
 * the fragment is detached. Progress state is kept in paymentInProgress and pushed to the activity
 * whenever the activity implements PaymentProgressListener.
 */
package com.payment.paymentsdk.sharedclasses.base

import androidx.fragment.app.Fragment

import com.payment.paymentsdk.PaymentProgressListener
import com.payment.paymentsdk.helper.utilities.ProgressDialogHelper
import com.payment.paymentsdk.integrationmodels.PaymentSdkError
import com.payment.paymentsdk.sharedclasses.interfaces.ActivityReturnResult
import com.payment.paymentsdk.sharedclasses.model.response.ErrorResponseBody
import com.payment.paymentsdk.sharedclasses.model.response.TransactionResponseBody
import com.payment.paymentsdk.sharedclasses.model.response.toPaymentSdkTransactionDetails
import com.payment.paymentsdk.sharedclasses.network.GatewayConfig
import com.payment.paymentsdk.sharedclasses.network.PaymentSession

open class BasePaymentFragment : Fragment(), PaymentProgressListener {

    /**
     * Starts true until a show, hide or outcome call, or the activity through
     * setPaymentInProgress, updates it.
     */
    private var paymentInProgress: Boolean = true

    @get:JvmName("progressDialogLazy")
    private val progressDialog by lazy { ProgressDialogHelper(requireActivity()) }


    fun getProgressDialog(): ProgressDialogHelper = progressDialog

    /** The gateway and keys set for this SDK session (RegionConfig, PaymentKeyStore). */
    fun paymentSession() = PaymentSession(GatewayConfig.current())

    fun returnError(errorResp: ErrorResponseBody?) {
        (requireActivity() as ActivityReturnResult).returnErrorToTheCaller(
            PaymentSdkError(
                errorResp?.code?.toIntOrNull(),
                errorResp?.msg,
                errorResp?.trace
            )
        )
        setProgressVisible(false)
    }

    fun returnTransactionResult(response: TransactionResponseBody) {
        val result = response.toPaymentSdkTransactionDetails()
        (requireActivity() as ActivityReturnResult).returnPaymentFinishedToTheCaller(result)
        setProgressVisible(false)
    }

    fun returnValidationError(validationMsg: String) {
        (requireActivity() as ActivityReturnResult).returnErrorToTheCaller(
            PaymentSdkError(
                -1,
                validationMsg,
                null
            )
        )
        setProgressVisible(false)
    }

    fun returnCancel() {
        (requireActivity() as ActivityReturnResult).returnCancelToTheCaller()
        setProgressVisible(false)
    }

    private fun setProgressVisible(isInProgress: Boolean) {
        paymentInProgress = isInProgress
        (activity as? PaymentProgressListener)?.setPaymentInProgress(paymentInProgress)
    }

    fun hideProgress() {
        setProgressVisible(false)
    }

    fun showProgress() {
        setProgressVisible(true)
    }

    override fun setPaymentInProgress(isInProgress: Boolean) {
        paymentInProgress = isInProgress
    }
}
