/*
 * Replaces the analyzer's initialization UI state with newState, retrying the compare-and-set
 * until it succeeds.
 */
package com.bribetra.dot.autocapture.ui

internal class UiStateSetter(
    private val store: DocumentAutoCaptureAnalyzer,
    private val newState: DocumentAutoCaptureInitializationUiState,
) {

    fun run() {
        val stateFlow = DocumentAutoCaptureAnalyzer.getUiStateFlowMutable(store)
        while (true) {
            val current = stateFlow.value
            // current is never merged into newState, so each retry writes the same value.
            if (stateFlow.compareAndSet(current, newState)) break
        }
    }
}
