package com.payment.paymentsdk

import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.payment.gateway.GatewayStandIn
import com.payment.paymentsdk.helper.PaymentKeyStore
import com.payment.paymentsdk.integrationmodels.PaymentSdkConfigurationDetails
import com.payment.paymentsdk.integrationmodels.PaymentSdkError
import com.payment.paymentsdk.integrationmodels.PaymentSdkRegion
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails
import com.payment.paymentsdk.save_cards.presentation.ui.CardListAdapter
import com.payment.paymentsdk.save_cards.presentation.viewModel.SaveCardViewModel
import com.payment.paymentsdk.sharedclasses.RegionConfig
import com.payment.paymentsdk.sharedclasses.interfaces.ActivityReturnResult
import com.payment.paymentsdk.tokenizationpayment.view.TokenizationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** TokenizationFragment in a caller's activity, against the gateway's stand-in, and the saved cards. */
@RunWith(RobolectricTestRunner::class)
class TokenizationTest {
    class HostActivity : AppCompatActivity(), ActivityReturnResult {
        val results = mutableListOf<Any>()
        override fun returnErrorToTheCaller(error: PaymentSdkError) { results += error }
        override fun returnPaymentFinishedToTheCaller(transactionDetails: PaymentSdkTransactionDetails) {
            results += transactionDetails
        }
        override fun returnCancelToTheCaller() { results += "cancel" }
    }

    private val gateway = GatewayStandIn()
    private val config = PaymentSdkConfigurationDetails("77", cartId = "cart-9", amount = 30.0, currencyCode = "IQD",
        cartDescription = "subscription", showSaveCardsUI = true)

    @After
    fun tearDown() {
        gateway.close()
        System.clearProperty("paymentsdk.gateway.url.IRAQ")
    }

    private fun tokenize(): Pair<HostActivity, PaymentSdkTransactionDetails> {
        System.setProperty("paymentsdk.gateway.url.IRAQ", gateway.url)
        PaymentKeyStore.setServerKey("server-key")
        RegionConfig.setRegion(PaymentSdkRegion.IRAQ)
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TokenizationFragment.newInstance(config)).commitNow()
        for (i in 0 until 500) {
            if (host.results.isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return host to host.results.single() as PaymentSdkTransactionDetails
    }

    @Test
    fun declinedPaymentReachesTheCallerAndSavesNoCard() {
        val (host, details) = tokenize()

        assertEquals(false, details.isSuccess)
        assertEquals("Declined", details.paymentResult?.responseMessage)
        assertTrue(SaveCardViewModel(host.application).getSavedCards().isEmpty())
    }

    @Test
    fun paidPaymentIsSavedOnceListedAndDeleted() {
        gateway.payWith("4111111111111111")
        val (host, details) = tokenize()
        val cards = SaveCardViewModel(host.application)
        assertEquals(true, details.isSuccess)
        assertEquals(1, cards.getSavedCards().size)

        cards.saveCardIfEligible(config, details)
        val saved = cards.getSavedCards()
        assertEquals(1, saved.size)
        assertEquals(details.token, saved[0].token)

        val adapter = CardListAdapter(saved.toMutableList(), { card, _ -> cards.removeSavedCard(card) }, { _, _ -> })
        adapter.selectable = true
        val holder = adapter.onCreateViewHolder(FrameLayout(host), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("Visa", holder.schemeText.text.toString())
        assertEquals("4111 11## #### 1111", holder.noMaskedText.text.toString())

        holder.deleteButton.performClick()
        assertEquals(0, adapter.itemCount)
        assertTrue(cards.getSavedCards().isEmpty())
    }
}
