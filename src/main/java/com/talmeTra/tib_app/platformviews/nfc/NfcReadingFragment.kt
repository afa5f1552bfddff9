package com.talmeTra.tib_app.platformviews.nfc

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.zalvonix.atexapp.iraq.R

/**
 * The NFC reading state inside the Flutter UI: the activity's reading view model drives the same
 * animation and instruction the bottom sheet shows. It reads the resources of the activity it is
 * attached to, so the fragment manager can also recreate it with no arguments.
 */
class NfcReadingFragment() : Fragment() {

    constructor(@Suppress("UNUSED_PARAMETER") hostContext: Context) : this()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.nfc_reading_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val animationView = view.findViewById<LottieAnimationView>(R.id.animationView)
        val instruction = view.findViewById<TextView>(R.id.tvInstruction)
        view.findViewById<View>(R.id.btnCancel).visibility = View.GONE
        val viewModel = ViewModelProvider(requireActivity(), NfcReadingViewModelFactory(resources))[NfcReadingViewModel::class.java]
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when {
                state.isReading -> {
                    animationView.setAnimation("loader.json")
                    instruction.text = "Reading chip data, please wait!"
                }
                state.result != null -> instruction.text = "Chip read"
                state.errorMessage != null -> instruction.text = state.errorMessage
                else -> {
                    animationView.setAnimation("nfc.json")
                    instruction.text = "Hold your passport to the back of the phone"
                }
            }
            animationView.playAnimation()
        }
    }
}
