/*
 * One callback whose Boolean argument is the current in-progress state.
 */
package com.payment.paymentsdk

/** Told whether a payment is in progress (the host activity may implement it, e.g. to block Back). */
interface PaymentProgressListener {
    fun setPaymentInProgress(isInProgress: Boolean)
}
