/*
 * Marks the analysis as stopped by swapping the event set for STOPPED alone, retrying the
 * compare-and-set on conflict.
 */
package com.bribetra.dot.autocapture.ui

internal class StoppedStateSetter(
    private val store: DocumentAutoCaptureAnalyzer
) {

    fun run() {
        val stateFlow = DocumentAutoCaptureAnalyzer.getAnalysisStateFlowMutable(store)

        while (true) {
            val current = stateFlow.value

            val newEvents = setOf(DocumentAutoCaptureProcessingUiState.UiEvent.STOPPED)

            // Detection, stage and result are kept; earlier events are dropped.
            val updated = current.copy(
                events = newEvents
            )

            if (stateFlow.compareAndSet(current, updated))
                break
        }
    }
}
