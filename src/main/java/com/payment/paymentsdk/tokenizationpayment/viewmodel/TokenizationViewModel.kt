/*
 * Runs a tokenization payment request and routes the gateway's answer. A fragment may call
 * setConfig first; otherwise setRequest falls back to GatewayConfig.current(). setRequest sets
 * loading on the calling thread, which must be the main thread. A worker thread then posts the
 * request JSON to payment/request and publishes exactly one outcome. That outcome is a
 * ThreeDsRedirect when the answer holds a redirect address, the parsed answer otherwise, or one of
 * the three error streams.
 */
package com.payment.paymentsdk.tokenizationpayment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.payment.paymentsdk.integrationmodels.PaymentSdkConfigurationDetails
import com.payment.paymentsdk.sharedclasses.model.request.TransactionRequest
import com.payment.paymentsdk.sharedclasses.model.response.ErrorResponseBody
import com.payment.paymentsdk.sharedclasses.model.response.TransactionResponseBody
import com.payment.paymentsdk.sharedclasses.network.GatewayConfig
import com.payment.paymentsdk.sharedclasses.network.GatewayException
import com.payment.paymentsdk.tokenizationpayment.model.TokenizationRequestBuilder
import java.io.IOException
import kotlin.concurrent.thread

/** Where 3-D Secure runs for a transaction, and the address it comes back to. */
data class ThreeDsRedirect(val redirectUrl: String, val returnX: String?, val tranRef: String?)

/** Sends a tokenization (recurring) payment request to the gateway and publishes its outcome. */
class TokenizationViewModel : ViewModel() {
    /**
     * Null until setConfig; it is read once per setRequest, so a later setConfig affects only
     * later requests.
     */
    private var config: GatewayConfig? = null

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading
    private val _transactionResponse = MutableLiveData<TransactionResponseBody>()
    val transactionResponse: LiveData<TransactionResponseBody> = _transactionResponse
    private val _threeDsRedirect = MutableLiveData<ThreeDsRedirect>()
    val threeDsRedirect: LiveData<ThreeDsRedirect> = _threeDsRedirect
    private val _error = MutableLiveData<ErrorResponseBody>()
    val error: LiveData<ErrorResponseBody> = _error
    private val _genericError = MutableLiveData<Boolean>()
    val genericError: LiveData<Boolean> = _genericError
    private val _networkError = MutableLiveData<Boolean>()
    val networkError: LiveData<Boolean> = _networkError

    fun setConfig(config: GatewayConfig) {
        this.config = config
    }

    /**
     * Only builds the request; nothing is sent until setRequest.
     */
    fun buildRequest(configDetails: PaymentSdkConfigurationDetails): TransactionRequest =
        TokenizationRequestBuilder(configDetails).build()

    fun setRequest(request: TransactionRequest) {
        val gateway = config ?: GatewayConfig.current()
        _loading.value = true
        thread {
            try {
                val response = TransactionResponseBody.fromJson(gateway.post("payment/request", request.toJson()))
                // With a redirect address the answer is published only as a ThreeDsRedirect, which
                // carries the return address and transaction reference for that step;
                // transactionResponse stays untouched.
                if (response.redirectUrl != null) {
                    _threeDsRedirect.postValue(ThreeDsRedirect(response.redirectUrl, response.returnUrl, response.tranRef))
                } else {
                    _transactionResponse.postValue(response)
                }
            } catch (e: GatewayException) {
                // Caught before IOException and Exception; a timeout or missing address goes to
                // networkError, and a malformed answer to genericError.
                _error.postValue(e.body)
            } catch (e: IOException) {
                _networkError.postValue(true)
            } catch (e: Exception) {
                _genericError.postValue(true)
            }
            // Posted after every outcome, so observers can always hide the spinner.
            _loading.postValue(false)
        }
    }
}
