/*
 * Creates NfcReadingViewModel with a reader factory built on the app's resources; it ignores
 * modelClass, so it suits only that view model.
 */
package com.talmeTra.tib_app.platformviews.nfc

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the [NfcReadingViewModel] with the reader that trusts the app's master list.
 */
class NfcReadingViewModelFactory(private val resources: Resources) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        NfcReadingViewModel(DefaultNfcTravelDocumentReaderFactory(resources)) as T
}
