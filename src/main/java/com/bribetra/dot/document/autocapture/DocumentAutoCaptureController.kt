package com.bribetra.dot.document.autocapture

import com.bribetra.dot.autocapture.ui.AutoCaptureStage
import com.bribetra.dot.image.BgraRawImage

interface DocumentAutoCaptureController {
    /**
     * Each call takes one BGRA frame and its capture time in milliseconds.
     */
    fun process(bgraRawImage: BgraRawImage, timestampMillis: Long): ProcessingResult

    /**
     * A data class representing the result of processing.
     *
     * @property phase The current phase of auto capture.
     * @property result The result of the document auto capture.
     */
    data class ProcessingResult(
        val detection: DocumentAutoCaptureDetection, val phase: AutoCaptureStage, val result: DocumentAutoCaptureResult?
    )
}
