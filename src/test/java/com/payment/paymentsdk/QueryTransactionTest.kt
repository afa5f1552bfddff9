/*
 * Runs QuerySdkActivity.queryTransaction against a GatewayStandIn, with a fresh one for each test.
 * query points the SDK at a gateway URL through a system property, starts the query from a plain
 * host activity, builds the activity that query launched and idles the main looper until it
 * finishes. The callbacks append to outcomes, which each test then reads. tearDown closes the
 * gateway and clears the property.
 */
package com.payment.paymentsdk

import android.app.Activity
import android.os.Looper
import com.payment.gateway.GatewayStandIn
import com.payment.paymentsdk.integrationmodels.PaymentSDKQueryConfiguration
import com.payment.paymentsdk.integrationmodels.PaymentSdkConfigurationDetails
import com.payment.paymentsdk.integrationmodels.PaymentSdkError
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails
import com.payment.paymentsdk.sharedclasses.interfaces.CallbackQueryInterface
import com.payment.paymentsdk.sharedclasses.network.GatewayConfig
import com.payment.paymentsdk.tokenizationpayment.model.TokenizationRequestBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** QuerySdkActivity.queryTransaction against the gateway's stand-in: result, gateway error, no gateway. */
@RunWith(RobolectricTestRunner::class)
class QueryTransactionTest {
    private val gateway = GatewayStandIn()
    private val outcomes = mutableListOf<Any>()

    @After
    fun tearDown() {
        gateway.close()
        System.clearProperty("paymentsdk.gateway.url")
    }

    private fun query(gatewayUrl: String, reference: String): QuerySdkActivity {
        System.setProperty("paymentsdk.gateway.url", gatewayUrl)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = PaymentSDKQueryConfiguration("server-key", "client-key", "iq", reference, "77")
        QuerySdkActivity.queryTransaction(host, config, object : CallbackQueryInterface {
            override fun onResult(transactionDetails: PaymentSdkTransactionDetails) { outcomes += transactionDetails }
            override fun onError(error: PaymentSdkError) { outcomes += error }
        })
        // Robolectric does not launch started activities, so the intent queryTransaction started
        // is taken from the host's shadow and built here.
        val activity = Robolectric.buildActivity(QuerySdkActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        // Up to 500 rounds of idling plus a 10 ms real sleep, about five seconds in total, waiting
        // for the activity to finish; the assertion after the loop fails if it never does.
        for (i in 0 until 500) {
            if (activity.isFinishing) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(activity.isFinishing)
        return activity
    }

    @Test
    fun declinedReferenceReachesOnResult() {
        val cart = PaymentSdkConfigurationDetails("77", cartId = "cart-1", amount = 3.125, currencyCode = "OMR",
            cartDescription = "books")
        // A transaction is first created on the gateway from a tokenization request, and its
        // tran_ref becomes the reference the query looks up.
        val reference = GatewayConfig(gateway.url, "server-key")
            .post("payment/request", TokenizationRequestBuilder(cart).build().toJson()).getString("tran_ref")

        query(gateway.url, reference)

        val details = outcomes.single() as PaymentSdkTransactionDetails
        assertEquals(reference, details.transactionReference)
        assertEquals(false, details.isSuccess)
        // The amount comes back as the string 3.125, keeping all three decimals of the 3.125 that
        // was sent.
        assertEquals("3.125", details.cartAmount)
    }

    @Test
    fun unknownReferenceReachesOnErrorWithTheGatewaysCode() {
        query(gateway.url, "TST404")

        // The gateway's error code, 4 here, reaches onError unchanged.
        assertEquals(4, (outcomes.single() as PaymentSdkError).code)
    }

    @Test
    fun closedPortShowsTheNetworkError() {
        // Binding port 0 picks a free port, and use closes the socket straight away, so nothing is
        // listening there when the query connects.
        val port = ServerSocket(0).use { it.localPort }
        val activity = query("http://127.0.0.1:$port/", "TST1")

        // On a network failure neither callback runs; the activity shows the network error as a
        // toast instead.
        assertTrue(outcomes.isEmpty())
        assertEquals(activity.getString(R.string.payment_sdk_error_network), ShadowToast.getTextOfLatestToast())
    }
}
