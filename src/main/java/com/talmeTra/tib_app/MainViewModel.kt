/*
 * Keeps one immutable MainState in LiveData and replaces it with a copy on every change, so each
 * setter changes one field and keeps the other.
 */
package com.talmeTra.tib_app

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the activity's [MainState]: the NFC intent waiting to be read and whether a read is running.
 * Called on the main thread.
 */
class MainViewModel : ViewModel() {

    private val mutableState = MutableLiveData(MainState())

    val state: LiveData<MainState> = mutableState

    fun setIntent(intent: Intent) {
        mutableState.value = currentState().copy(intent = intent)
    }

    /** Clears the intent at once, so the same tag is not read again. */
    fun notifyIntentConsumed() {
        mutableState.value = currentState().copy(intent = null)
    }

    fun setProcessing(isProcessing: Boolean) {
        mutableState.value = currentState().copy(isProcessing = isProcessing)
    }

    /**
     * Falls back to a default MainState if the value is ever null, so copy always has a base.
     */
    private fun currentState(): MainState = mutableState.value ?: MainState()
}
