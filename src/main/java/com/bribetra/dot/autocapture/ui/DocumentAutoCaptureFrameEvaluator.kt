/*
 * Contract for evaluating one BGRA frame, optionally for a known travel document type, into its
 * measured parameters and failing validators.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.autocapture.evaluate.DocumentAutoCaptureFrameParameters
import com.bribetra.dot.document.mrz.TravelDocumentType
import com.bribetra.dot.image.BgraRawImage

/**
 * Measures one frame and tells which validators it fails.
 */
interface DocumentAutoCaptureFrameEvaluator {

    fun evaluate(bgraRawImage: BgraRawImage, type: TravelDocumentType?): FrameEvaluationResult

    /**
     * The result carries the evaluated image back with it, and an empty identifier list means no
     * validator failed.
     */
    data class FrameEvaluationResult(
        val bgraRawImage: BgraRawImage,
        val frameParameters: DocumentAutoCaptureFrameParameters,
        val validatorIdentifiers: List<String>
    )
}
