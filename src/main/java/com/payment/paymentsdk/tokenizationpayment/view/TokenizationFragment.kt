/*
 * Runs a tokenization payment screen: on view creation it builds a request from the configuration
 * in its arguments and hands it to TokenizationViewModel, whose LiveData outputs then drive the
 * UI. A transaction response goes through handleTransactionResponse, which may keep the card and
 * returns the result to the host activity. A 3-D Secure redirect stacks ThreeDsFragment on top,
 * while errors go to returnError or show toasts. The host activity must implement
 * ActivityReturnResult, since the result is delivered through that cast.
 */
package com.payment.paymentsdk.tokenizationpayment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.payment.paymentsdk.R
import com.payment.paymentsdk.d3s.view.ThreeDsFragment
import com.payment.paymentsdk.integrationmodels.PaymentSdkConfigurationDetails
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails
import com.payment.paymentsdk.save_cards.presentation.viewModel.SaveCardViewModel
import com.payment.paymentsdk.sharedclasses.base.BasePaymentFragment
import com.payment.paymentsdk.sharedclasses.interfaces.ActivityReturnResult
import com.payment.paymentsdk.sharedclasses.model.response.toPaymentSdkTransactionDetails
import com.payment.paymentsdk.tokenizationpayment.viewmodel.TokenizationViewModel

class TokenizationFragment : BasePaymentFragment() {
    /**
     * Read lazily from the arguments set by newInstance; without them this is null and
     * onCreateView throws on the non-null assertion.
     */
    private val configDetails by lazy {
        arguments?.getParcelable<PaymentSdkConfigurationDetails>(ARG_PT_CONFIG)
    }

    private val viewModel by viewModels<TokenizationViewModel> { ViewModelProvider.NewInstanceFactory() }

    private val saveCardViewModel by viewModels<SaveCardViewModel> {
        ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
    }

    /**
     * Assigned in onViewCreated. The loading observer writes to it, which works because LiveData
     * delivers only once the view lifecycle has started, later than onViewCreated.
     */
    private lateinit var loadingProgressBar: ProgressBar

    companion object {
        private const val ARG_PT_CONFIG = "ptConfig"

        fun newInstance(
            ptConfig: PaymentSdkConfigurationDetails
        ): TokenizationFragment {
            val fragment = TokenizationFragment()
            val args = Bundle().apply {
                putParcelable(ARG_PT_CONFIG, ptConfig)
            }
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_sam_pay, container, false)
        // The config is set and the observers are attached before the request is submitted, so the
        // first loading and result updates reach the UI.
        viewModel.setConfig(paymentSession().config)
        observeViewModel()
        viewModel.setRequest(viewModel.buildRequest(configDetails!!))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingProgressBar = view.findViewById(R.id.progress_bar)
    }

    /**
     * Stacks the fragment over the whole content area instead of replacing this one, and the back
     * stack entry lets Back remove it.
     */
    private fun addFragment(fragment: Fragment) {
        requireActivity().supportFragmentManager.beginTransaction()
            .addToBackStack(null)
            .add(android.R.id.content, fragment, "")
            .commit()
    }

    /**
     * Keeps the card when the caller asked for saved cards and the payment went through, then hands
     * the result to the host; ThreeDsFragment hands its result here too.
     */
    internal fun handleTransactionResponse(details: PaymentSdkTransactionDetails) {
        // SaveCardViewModel decides from the config and the result whether the card is kept, and a
        // null config is passed through as is.
        saveCardViewModel.saveCardIfEligible(configDetails, details)
        (requireActivity() as ActivityReturnResult).returnPaymentFinishedToTheCaller(details)
        hideProgress()
    }

    private fun observeViewModel() {
        with(viewModel) {
            loading.observe(viewLifecycleOwner) { loading ->
                loadingProgressBar.visibility = if (loading) View.VISIBLE else View.GONE
            }
            // Converts the raw response to the public details type before the shared result path.
            transactionResponse.observe(viewLifecycleOwner) { response ->
                handleTransactionResponse(response.toPaymentSdkTransactionDetails())
            }
            // A 3-D Secure challenge opens ThreeDsFragment with the profile id and the redirect's
            // URL, return value and transaction reference.
            threeDsRedirect.observe(viewLifecycleOwner) { threeDsRedirect ->
                val fragment = ThreeDsFragment.newInstance(
                    configDetails?.profileId,
                    threeDsRedirect.redirectUrl,
                    threeDsRedirect.returnX,
                    threeDsRedirect.tranRef
                )
                addFragment(fragment)
            }
            error.observe(viewLifecycleOwner) { error ->
                returnError(error)
            }
            // Generic and network failures only show a toast and leave the screen open, unlike
            // error, which goes through returnError.
            genericError.observe(viewLifecycleOwner) {
                Toast.makeText(requireContext(), getString(R.string.payment_sdk_error_generic), Toast.LENGTH_SHORT).show()
            }
            networkError.observe(viewLifecycleOwner) {
                Toast.makeText(requireContext(), getString(R.string.payment_sdk_error_network), Toast.LENGTH_SHORT).show()
            }
        }
    }

}
