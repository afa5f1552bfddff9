/*
 * Queries one transaction at the gateway and publishes the outcome through five LiveData streams
 * that a screen observes. query marks progress on the calling thread. A new thread then posts the
 * profile and reference to payment/query and converts the answer into the merchant-facing details.
 * It posts exactly one of transaction, error, networkError or genericError, and then progress
 * false. The gateway defaults to GatewayConfig.current(), so the region and server key are read at
 * the moment query is called.
 */
package com.payment.paymentsdk.d3s.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails
import com.payment.paymentsdk.sharedclasses.model.response.ErrorResponseBody
import com.payment.paymentsdk.sharedclasses.model.response.TransactionResponseBody
import com.payment.paymentsdk.sharedclasses.model.response.toPaymentSdkTransactionDetails
import com.payment.paymentsdk.sharedclasses.network.GatewayConfig
import com.payment.paymentsdk.sharedclasses.network.GatewayException
import org.json.JSONObject
import java.io.IOException
import kotlin.concurrent.thread

/** Looks up a transaction at the gateway (the query screen, and the end of 3-D Secure). */
class PaymentViewModel : ViewModel() {
    private val progress = MutableLiveData<Boolean>()
    private val transaction = MutableLiveData<PaymentSdkTransactionDetails>()
    private val error = MutableLiveData<ErrorResponseBody>()
    private val genericError = MutableLiveData<Boolean>()
    private val networkError = MutableLiveData<Boolean>()

    fun progress(): LiveData<Boolean> = progress
    fun transaction(): LiveData<PaymentSdkTransactionDetails> = transaction
    fun error(): LiveData<ErrorResponseBody> = error
    fun genericError(): LiveData<Boolean> = genericError
    fun networkError(): LiveData<Boolean> = networkError

    fun query(transactionReference: String, profileId: String, gateway: GatewayConfig = GatewayConfig.current()) {
        // Uses setValue, so query must be called on the main thread; the later updates use
        // postValue because they come from the worker thread.
        progress.value = true
        thread {
            try {
                val body = JSONObject().put("profile_id", profileId).put("tran_ref", transactionReference)
                val response = TransactionResponseBody.fromJson(gateway.post("payment/query", body))
                transaction.postValue(response.toPaymentSdkTransactionDetails())
            } catch (e: GatewayException) {
                // GatewayException is caught first so the gateway's own error answer reaches the
                // screen; a timeout or an unset address ends in the IOException branch, and a
                // malformed answer in the generic one.
                error.postValue(e.body)
            } catch (e: IOException) {
                networkError.postValue(true)
            } catch (e: Exception) {
                genericError.postValue(true)
            }
            progress.postValue(false)
        }
    }
}
