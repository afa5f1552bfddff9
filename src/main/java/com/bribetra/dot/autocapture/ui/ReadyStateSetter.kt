/*
 * Resets the analysis state to a fresh one holding only the READY event, retrying the
 * compare-and-set until it succeeds.
 */
package com.bribetra.dot.autocapture.ui

internal class ReadyStateSetter(
    private val store: DocumentAutoCaptureAnalyzer
) {

    fun run() {
        val stateFlow = DocumentAutoCaptureAnalyzer.getAnalysisStateFlowMutable(store)

        while (true) {
            val current = stateFlow.value

            // Detection, stage, result and consumed events all fall back to their defaults.
            val newState = DocumentAutoCaptureProcessingUiState(
                events = setOf(DocumentAutoCaptureProcessingUiState.UiEvent.READY)
            )

            if (stateFlow.compareAndSet(current, newState))
                break
        }
    }
}
