/*
 * Runs a transaction query as a short-lived screen. queryTransaction stores the caller's result
 * callback in the companion and starts the activity with the query configuration as an intent
 * extra. onCreate stores the server key, a 32-character client key and the region from the
 * merchant country, then observes the view model and asks it to query by transaction reference and
 * profile ID. Each outcome observer reports or shows a toast and then finishes the activity.
 */
package com.payment.paymentsdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity

import com.payment.paymentsdk.d3s.viewmodel.PaymentViewModel
import com.payment.paymentsdk.helper.PaymentKeyStore
import com.payment.paymentsdk.helper.extensions.setVisible
import com.payment.paymentsdk.helper.utilities.ActivityUtils
import com.payment.paymentsdk.integrationmodels.PaymentSDKQueryConfiguration
import com.payment.paymentsdk.integrationmodels.PaymentSdkError
import com.payment.paymentsdk.integrationmodels.PaymentSdkRegion
import com.payment.paymentsdk.sharedclasses.RegionConfig
import com.payment.paymentsdk.sharedclasses.interfaces.CallbackQueryInterface

import java.util.Locale

class QuerySdkActivity : AppCompatActivity() {

    private lateinit var progressBar: ProgressBar

    /**
     * Read lazily from the "configData" extra set by queryTransaction; it is null if the activity
     * was started without that extra.
     */
    private val queryConfig: PaymentSDKQueryConfiguration? by lazy { intent.getParcelableExtra("configData") }

    private val viewModel: PaymentViewModel by viewModels()

    /**
     * Adds appendedChar maxAppendedNumber times, and a count of zero or less leaves the string
     * unchanged; for example ("ab", '#', 3) gives "ab###".
     */
    private fun append(appendToString: String, appendedChar: Char, maxAppendedNumber: Int): String {
        var theRequestedNumber = appendToString
        for (repeatingCounter in maxAppendedNumber downTo 1)
            theRequestedNumber += appendedChar

        return theRequestedNumber
    }

    private fun assignGlobalValues(ptConfigData: PaymentSDKQueryConfiguration) {

        PaymentKeyStore.run {
            //ServerKey
            setServerKey(ptConfigData.serverKey!!)

            //ClientKey
            setClientKey(transformClientKeyTo(ptConfigData.clientKey!!, 32))
        }

        assignSelectedRegion(ptConfigData)

    }

    private fun assignSelectedRegion(ptConfigData: PaymentSDKQueryConfiguration) {

        // Uppercasing with Locale.ROOT makes "ae" and "AE" both map to UAE whatever the device
        // locale is; unknown codes fall back to GLOBAL.
        when (ptConfigData.merchantCountryCode.uppercase(Locale.ROOT)) {
            "AE" -> PaymentSdkRegion.UAE
            "EG" -> PaymentSdkRegion.EGYPT
            "SA" -> PaymentSdkRegion.KSA
            "OM" -> PaymentSdkRegion.OMAN
            "JO" -> PaymentSdkRegion.JORDAN
            "IQ" -> PaymentSdkRegion.IRAQ
            else -> PaymentSdkRegion.GLOBAL
        }.also { RegionConfig.setRegion(it) }

    }

    private fun observeViewModel() {

        viewModel.run {
            progress().observe(this@QuerySdkActivity) { setVisible(progressBar, it) }
            transaction().observe(this@QuerySdkActivity) {
                // Reports the transaction to the stored callback, if one is set, and then closes
                // the screen.
                mCallback?.onResult(it!!)
                finish()
            }
            error().observe(this@QuerySdkActivity) {
                // Null error values are ignored; a code that is not numeric becomes a null code in
                // PaymentSdkError.
                if (it != null) {
                    mCallback?.onError(
                        PaymentSdkError(
                            it.code.toIntOrNull(),
                            it.msg
                        )
                    )
                    finish()
                }
            }
            genericError().observe(this@QuerySdkActivity) {
                if (it!!) {
                    Toast.makeText(
                        this@QuerySdkActivity,
                        this@QuerySdkActivity.getString(R.string.payment_sdk_error_generic),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            }
            networkError().observe(this@QuerySdkActivity) {
                if (it!!) {
                    Toast.makeText(
                        this@QuerySdkActivity,
                        this@QuerySdkActivity.getString(R.string.payment_sdk_error_network),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            }
        }
    }

    /**
     * Fits the key to exactly theRequestedNumber characters by cutting longer keys and padding
     * shorter ones with '#'. With 32, a 40-character key keeps its first 32 characters, a
     * 28-character key gets four '#' appended, and a key of exactly 32 is returned as is.
     */
    private fun transformClientKeyTo(clientKey: String, theRequestedNumber: Int): String {

        var copyOfClientKey = clientKey

        if (clientKey.length > theRequestedNumber) {
            copyOfClientKey = clientKey.substring(0, theRequestedNumber)
        } else if (clientKey.length < theRequestedNumber) {
            val valueToBeAppend = theRequestedNumber - copyOfClientKey.length
            copyOfClientKey = append(copyOfClientKey, '#', valueToBeAppend)
        }
        return copyOfClientKey

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_sdk)

        if (mCallback == null)
            ActivityUtils.showError(this, getString(R.string.payment_sdk_error_missing_payment_callback))

        // Keys and region are stored before the view model query is issued at the end of onCreate.
        assignGlobalValues(queryConfig!!)

        progressBar = findViewById(R.id.progressBar)

        // The observers are registered before query() is called, so each outcome of that query is
        // handled by the observers above.
        observeViewModel()

        queryConfig?.let { viewModel.query(it.transactionReference, it.profileID) }
    }

    companion object {

        /**
         * Set by queryTransaction before the activity starts and read by onCreate and the
         * observers; nothing here clears it after the activity finishes.
         */
        @JvmStatic
        internal var mCallback: CallbackQueryInterface? = null

        @JvmStatic
        fun queryTransaction(
            context: Activity,
            ptQueryConfigurations: PaymentSDKQueryConfiguration,
            callback: CallbackQueryInterface
        ) {
            // The callback is stored before startActivity, so it is already present when onCreate
            // checks it.
            mCallback = callback
            context.startActivity(
                Intent(
                    context,
                    QuerySdkActivity::class.java
                ).putExtra("configData", ptQueryConfigurations)
            )
        }
    }
}
