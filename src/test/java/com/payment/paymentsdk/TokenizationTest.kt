/*
 * Hosts TokenizationFragment in an activity that records what the SDK returns, with the IRAQ
 * gateway URL pointed at a GatewayStandIn. The tests cover declined, 3-D Secure and plain paid
 * payments, a lost connection during 3-D Secure, and how paid cards are saved, listed and deleted.
 * start sets the gateway property, server key and region before attaching the fragment, and
 * idleUntil polls the main looper until a condition yields a value. In the 3-D Secure tests, the
 * test fetches the issuer page and follows its link itself, then feeds the redirect back through
 * the fragment's WebViewClient. Saved cards are read back through SaveCardViewModel on the
 * application.
 */
package com.payment.paymentsdk

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payment.gateway.GatewayStandIn
import com.payment.paymentsdk.d3s.view.ThreeDsFragment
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/** TokenizationFragment in a caller's activity, against the gateway's stand-in (3-D Secure too), and the saved cards. */
@RunWith(RobolectricTestRunner::class)
class TokenizationTest {
    class HostActivity : AppCompatActivity(), ActivityReturnResult {
        /**
         * Each return method appends its argument, or the string cancel, so tests can assert there
         * was exactly one outcome and check which kind it was.
         */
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
        // The property name ends with the region that start selects, IRAQ.
        System.clearProperty("paymentsdk.gateway.url.IRAQ")
    }

    /**
     * Checks done before each of up to 500 rounds of idling plus a 10 ms sleep, and once more at
     * the end. It returns the first non-null value, or null if none ever appears.
     */
    private fun <T> idleUntil(done: () -> T?): T? {
        for (i in 0 until 500) {
            done()?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return done()
    }

    private fun start(details: PaymentSdkConfigurationDetails): HostActivity {
        System.setProperty("paymentsdk.gateway.url.IRAQ", gateway.url)
        PaymentKeyStore.setServerKey("server-key")
        RegionConfig.setRegion(PaymentSdkRegion.IRAQ)
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TokenizationFragment.newInstance(details)).commitNow()
        return host
    }

    private fun tokenize(): Pair<HostActivity, PaymentSdkTransactionDetails> {
        val host = start(config)
        idleUntil { host.results.firstOrNull() }
        // single() fails if there is more than one result, and the cast fails if the only result
        // was an error or cancel.
        return host to host.results.single() as PaymentSdkTransactionDetails
    }

    /** What a WebView hands its client when a page sends it to [url]. */
    private fun navigation(url: Uri) = object : WebResourceRequest {
        // Describes a main-frame GET redirect with no headers and no user gesture, as when the
        // issuer page redirects back to the callback.
        override fun getUrl() = url
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun declinedPaymentReachesTheCallerAndSavesNoCard() {
        val (host, details) = tokenize()

        assertEquals(false, details.isSuccess)
        assertEquals("Declined", details.paymentResult?.responseMessage)
        // Even with showSaveCardsUI on, a declined payment leaves no saved card.
        assertTrue(SaveCardViewModel(host.application).getSavedCards().isEmpty())
    }

    @Test
    fun threeDsPaymentIsPaidAfterTheIssuerPageReachesTheCallerAndSavesTheCard() {
        gateway.payWith("5555555555554444", threeDs = true)
        // The callback is the address the issuer page later redirects to; its host is what the
        // test checks below.
        val host = start(config.copy(callback = "https://shop.example/paid"))
        val threeDs = idleUntil { host.supportFragmentManager.fragments.filterIsInstance<ThreeDsFragment>().firstOrNull() }!!
        // No result may reach the caller while the 3-D Secure page is still open.
        assertTrue(host.results.isEmpty())

        // Robolectric's WebView loads no page: the test plays the browser on the page the fragment opened.
        val web = threeDs.requireView() as WebView
        val page = URL(shadowOf(web).lastLoadedUrl)
        // Resolves the page's first href against the page URL, so a relative link also works.
        val link = URL(page, Regex("href=\"([^\"]+)\"").find(page.readText())!!.groupValues[1])
        val confirm = link.openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header, which holds the callback address,
        // can be read directly.
        confirm.instanceFollowRedirects = false
        val back = Uri.parse(confirm.getHeaderField("Location"))
        assertEquals("shop.example", back.host)
        // true means the fragment's client takes over the callback navigation instead of letting
        // the WebView load it.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, navigation(back)))

        // Waits for a result and for the 3-D Secure fragment to be gone; takeIf yields null until
        // both hold.
        idleUntil { host.results.firstOrNull()?.takeIf { host.supportFragmentManager.fragments.none { it is ThreeDsFragment } } }
        val details = host.results.single() as PaymentSdkTransactionDetails
        assertEquals(true, details.isSuccess)
        assertEquals("MasterCard", details.paymentInfo?.cardScheme)
        assertTrue(host.supportFragmentManager.fragments.none { it is ThreeDsFragment })
        // Expects exactly one saved card, whose token is the one the caller received.
        assertEquals(listOf(details.token), SaveCardViewModel(host.application).getSavedCards().map { it.token })
    }

    @Test
    fun aLostConnectionAfterTheIssuerPageClosesItsPageAndLeavesTheCardFormOpen() {
        gateway.payWith("5555555555554444", threeDs = true)
        val host = start(config.copy(callback = "https://shop.example/paid"))
        val threeDs = idleUntil { host.supportFragmentManager.fragments.filterIsInstance<ThreeDsFragment>().firstOrNull() }!!
        // The gateway is closed while the 3-D Secure page is open, so whatever the fragment
        // requests after the callback cannot reach it.
        gateway.close()

        val web = threeDs.requireView() as WebView
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, navigation(Uri.parse("https://shop.example/paid"))))

        // takeIf turns false into null, so idleUntil keeps polling until the 3-D Secure fragment
        // is removed.
        idleUntil { host.supportFragmentManager.fragments.none { it is ThreeDsFragment }.takeIf { it } }
        assertTrue(host.supportFragmentManager.fragments.none { it is ThreeDsFragment })
        assertTrue(host.supportFragmentManager.fragments.any { it is TokenizationFragment })
        assertTrue(host.results.isEmpty())
    }

    @Test
    fun aCardPaidUnderATurkishLocaleGetsItsRecurringTokenAndIsSaved() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        try {
            gateway.payWith("4111111111111111")
            val (host, details) = tokenize()
            assertEquals(true, details.isSuccess)
            assertNotNull(details.token)
            assertEquals(listOf(details.token), SaveCardViewModel(host.application).getSavedCards().map { it.token })
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun paidPaymentsAreSavedOnceListedAndDeletedRowByRow() {
        // Three cards are paid one after another, each through its own host activity. The saved
        // cards are then read from yet another activity's application.
        val paid = listOf("4111111111111111", "5555555555554444", "3530111333300000").map { card ->
            gateway.payWith(card)
            tokenize().second
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cards = SaveCardViewModel(host.application)
        assertTrue(paid.all { it.isSuccess == true })

        // Saving the first payment again must not add a duplicate: the list still holds exactly
        // the three tokens, in payment order.
        cards.saveCardIfEligible(config, paid[0])
        val saved = cards.getSavedCards()
        assertEquals(paid.map { it.token }, saved.map { it.token })

        val selected = mutableListOf<Pair<String, Int>>()
        // The delete callback removes the card from storage, and the select callback records the
        // brand and row index.
        val adapter = CardListAdapter(saved.toMutableList(), { card, _ -> cards.removeSavedCard(card) },
            { card, index -> selected += card.brand to index })
        // With selectable set, a click on a row reaches the select callback, as the last assertion
        // checks.
        adapter.selectable = true
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        host.setContentView(list)
        // Idles the looper first so the RecyclerView has laid out after the last change, then
        // returns the holder for row 0.
        val firstRow = {
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(0) as CardListAdapter.CardViewHolder
        }
        assertEquals("Visa", firstRow().schemeText.text.toString())
        // The mask keeps the first six and last four digits, in groups of four, with # in place of
        // the rest.
        assertEquals("4111 11## #### 1111", firstRow().noMaskedText.text.toString())

        // Each delete drops the top row, so the next card moves up to row 0.
        firstRow().deleteButton.performClick()
        assertEquals("MasterCard", firstRow().schemeText.text.toString())
        firstRow().deleteButton.performClick()
        // After two deletes, only the third card is left, both in storage and in the adapter.
        assertEquals(listOf("JCB"), cards.getSavedCards().map { it.brand })
        assertEquals(1, adapter.itemCount)
        assertEquals("JCB", firstRow().schemeText.text.toString())
        firstRow().itemView.performClick()
        // The click reports the remaining card at its new index, 0.
        assertEquals(listOf("JCB" to 0), selected)
    }
}
