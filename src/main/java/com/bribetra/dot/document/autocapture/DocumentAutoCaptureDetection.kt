/*
 * Holds the outcome for one evaluated camera frame: the raw BGRA image, the document detector
 * result, an optional travel document type and MRZ, and the identifiers of the validators
 * involved. Both travelDocumentType and machineReadableZone are nullable, so a frame can carry a
 * detection without any MRZ data.
 */
package com.bribetra.dot.document.autocapture

import com.bribetra.dot.autocapture.ui.DocumentAutoCaptureFrameEvaluator
import com.bribetra.dot.document.detection.DocumentDetector
import com.bribetra.dot.document.mrz.MachineReadableZone
import com.bribetra.dot.document.mrz.TravelDocumentType
import com.bribetra.dot.image.BgraRawImage

data class DocumentAutoCaptureDetection(
        val bgraRawImage: BgraRawImage,

        val documentDetectorResult: DocumentDetector.Result,

        val travelDocumentType: TravelDocumentType?,

        val machineReadableZone: MachineReadableZone?,

        val validatorIdentifiers: List<String>
) {

    /**
     * Flattens a FrameEvaluationResult into a detection. The image and validator identifiers are
     * copied directly, and the detector result, document type and MRZ are taken from its
     * frameParameters.
     */
    constructor(
            imageProcessorResult: DocumentAutoCaptureFrameEvaluator.FrameEvaluationResult
    ) : this (
            bgraRawImage = imageProcessorResult.bgraRawImage,
            documentDetectorResult = imageProcessorResult.frameParameters.documentDetectorResult,
            travelDocumentType = imageProcessorResult.frameParameters.travelDocumentType,
            machineReadableZone = imageProcessorResult.frameParameters.machineReadableZone,
            validatorIdentifiers = imageProcessorResult.validatorIdentifiers
    )
}
