/*
 * Holds the chip-reading state for NFC tags. resolveAndSetNfcKey must run before read. read checks
 * the intent and marks reading, then runs the blocking read on the IO dispatcher inside
 * viewModelScope. It ends by publishing a result or an error message as a fresh State.
 */
package com.talmeTra.tib_app.platformviews.nfc

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bribetra.dot.nfc.NfcKey
import com.bribetra.dot.nfc.TravelDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the chip of the tag an NFC intent carries with the key set from the MRZ fields, off the main
 * thread, and publishes the reading state.
 */
class NfcReadingViewModel(
    private val nfcTravelDocumentReaderFactory: NfcTravelDocumentReaderFactory
) : ViewModel() {

    /**
     * Every publish builds a new State, so at most one of isReading, result and errorMessage is
     * set at a time.
     */
    data class State(
        val isReading: Boolean = false,
        val result: Result? = null,
        val errorMessage: String? = null
    )

    data class Result(val travelDocument: TravelDocument)

    private val mutableState = MutableLiveData<State>()
    private var nfcKey: NfcKey? = null

    val state: LiveData<State> = mutableState

    fun initializeState() {
        mutableState.value = State()
    }

    fun resolveAndSetNfcKey(documentNumber: String, dateOfExpiry: String, dateOfBirth: String) {
        nfcKey = createNfcKey(documentNumber, dateOfExpiry, dateOfBirth)
    }

    /**
     * Must be called on the main thread, as it sets the state directly before launching.
     */
    fun read(intent: Intent) {
        @Suppress("DEPRECATION")
        val tag: Tag? = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        // Copied to a local so a key changed during the read does not affect it; a missing tag is
        // reported before a missing key.
        val key = nfcKey
        if (tag == null || key == null) {
            mutableState.value = State(errorMessage = if (tag == null) "No NFC tag in the intent" else "No NFC key set")
            return
        }
        mutableState.value = State(isReading = true)
        viewModelScope.launch {
            val state = withContext(Dispatchers.IO) {
                try {
                    State(result = Result(nfcTravelDocumentReaderFactory.create().read(tag, key)))
                } catch (e: Exception) {
                    State(errorMessage = e.message ?: e.javaClass.simpleName)
                }
            }
            mutableState.postValue(state)
        }
    }
}
