/*
 * Immutable snapshot of the document auto-capture screen: latest detection, capture stage, final
 * result and a set of one-shot UI events.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.autocapture.DocumentAutoCaptureDetection
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureResult

data class DocumentAutoCaptureProcessingUiState(
    val detection: DocumentAutoCaptureDetection? = null,
    val phase: AutoCaptureStage? = null,
    val result: DocumentAutoCaptureResult? = null,
    val events: Set<UiEvent> = emptySet(),
    val consumedEvents: Set<UiEvent> = emptySet()
) {
    /**
     * Held in sets, so adding an event twice keeps one copy.
     */
    enum class UiEvent {
        CANDIDATE_SELECTION_STARTED,
        CAPTURED,
        READY,
        STOPPED
    }
}
