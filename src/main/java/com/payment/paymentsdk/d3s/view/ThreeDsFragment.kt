/*
 * Runs one 3-D Secure step in three stages: newInstance packs the arguments, onCreate registers
 * the view-model observers, and onCreateView builds a WebView that loads the redirect page and
 * watches its navigations. The first navigation to the return address starts the gateway query,
 * and whichever view-model result arrives reports and pops this fragment.
 */
package com.payment.paymentsdk.d3s.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.payment.paymentsdk.R
import com.payment.paymentsdk.d3s.viewmodel.PaymentViewModel
import com.payment.paymentsdk.sharedclasses.base.BasePaymentFragment
import com.payment.paymentsdk.sharedclasses.interfaces.ActivityReturnResult
import com.payment.paymentsdk.tokenizationpayment.view.TokenizationFragment

/**
 * Shows the card issuer's 3-D Secure page; when the page sends the browser to the return address,
 * the transaction is looked up at the gateway and its result goes to the host activity, through the
 * TokenizationFragment that opened this one (which keeps the card) when there is one.
 */
class ThreeDsFragment : BasePaymentFragment() {
    private val viewModel by viewModels<PaymentViewModel>()
    /**
     * Set before querying so repeated navigations to the return address send one query; cleared
     * again on generic and network errors.
     */
    private var queried = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to the fragment's lifecycle, not the view's, so the observers are added once per
        // instance even when the view is rebuilt.
        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val returnUrl = args.getString(ARG_RETURN)
        return WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    // Prefix match, so the return address followed by a query string counts; other
                    // pages load normally, and with a null return address nothing is ever
                    // intercepted.
                    if (returnUrl == null || !url.startsWith(returnUrl)) return false
                    if (!queried) {
                        queried = true
                        // A missing transaction reference or profile id is sent as an empty
                        // string.
                        viewModel.query(args.getString(ARG_TRAN_REF) ?: "", args.getString(ARG_PROFILE) ?: "",
                            paymentSession().config)
                    }
                    // Returning true keeps the WebView from loading the return address itself.
                    return true
                }
            }
            // The redirect address must be present; newInstance always stores its non-null
            // redirectUrl.
            loadUrl(args.getString(ARG_REDIRECT)!!)
        }
    }

    private fun observeViewModel() {
        viewModel.transaction().observe(this) {
            // The last TokenizationFragment in the parent manager takes the result; when there is
            // none, the host activity must implement ActivityReturnResult or the cast throws
            // ClassCastException.
            parentFragmentManager.fragments.filterIsInstance<TokenizationFragment>().lastOrNull()
                ?.handleTransactionResponse(it) ?: (requireActivity() as ActivityReturnResult).returnPaymentFinishedToTheCaller(it)
            hideProgress()
            parentFragmentManager.popBackStack()
        }
        viewModel.error().observe(this) {
            returnError(it)
            parentFragmentManager.popBackStack()
        }
        viewModel.genericError().observe(this) {
            Toast.makeText(requireContext(), getString(R.string.payment_sdk_error_generic), Toast.LENGTH_SHORT).show()
            hideProgress()
            queried = false
            parentFragmentManager.popBackStack()
        }
        viewModel.networkError().observe(this) {
            Toast.makeText(requireContext(), getString(R.string.payment_sdk_error_network), Toast.LENGTH_SHORT).show()
            hideProgress()
            queried = false
            parentFragmentManager.popBackStack()
        }
    }

    companion object {
        private const val ARG_PROFILE = "profileId"
        private const val ARG_REDIRECT = "redirectUrl"
        private const val ARG_RETURN = "returnUrl"
        private const val ARG_TRAN_REF = "tranRef"

        fun newInstance(profileId: String?, redirectUrl: String, returnX: String?, tranRef: String?) =
            ThreeDsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PROFILE, profileId)
                    putString(ARG_REDIRECT, redirectUrl)
                    // returnX becomes the return address that onCreateView watches for.
                    putString(ARG_RETURN, returnX)
                    putString(ARG_TRAN_REF, tranRef)
                }
            }
    }
}
