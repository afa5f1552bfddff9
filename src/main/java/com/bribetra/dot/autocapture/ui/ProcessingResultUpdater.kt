/*
 * Publishes one processed frame into the analyzer's mutable analysis state, adding a
 * candidate-selection or capture event, and retries until its compare-and-set wins.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.autocapture.DocumentAutoCaptureController
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureResult

internal class ProcessingResultUpdater(
    private val store: DocumentAutoCaptureAnalyzer,
    private val processingResult: DocumentAutoCaptureController.ProcessingResult,
    private val captureResult: DocumentAutoCaptureResult?
) {

    fun run() {
        val stateFlow = DocumentAutoCaptureAnalyzer.getAnalysisStateFlowMutable(store)

        while (true) {
            val current = stateFlow.value

            val events = mutableSetOf<DocumentAutoCaptureProcessingUiState.UiEvent>()

            // Candidate selection transition
            if (DocumentAutoCaptureAnalyzer.shouldStartCandidateSelection(store, processingResult.phase)) {
                events += DocumentAutoCaptureProcessingUiState.UiEvent.CANDIDATE_SELECTION_STARTED
            } else if (captureResult != null) {
                // Capture completed, only when no candidate selection starts in this frame
                events += DocumentAutoCaptureProcessingUiState.UiEvent.CAPTURED
            }

            val updated = current.copy(
                detection = processingResult.detection,
                phase = processingResult.phase,
                result = captureResult,
                events =  store.resultFlow.value.events + events, 
            )

            // On a concurrent change, the loop rereads the state and rebuilds the event set.
            if (stateFlow.compareAndSet(current, updated)) break
        }

    }
}
