/*
 * Bundles a captured BGRA image with its document detection result and, when known, the travel
 * document type and machine readable zone. Both internal constructors copy the same four values,
 * one from a frame evaluation result, whose detection fields sit under frameParameters, the other
 * from a DocumentAutoCaptureDetection.
 */
package com.bribetra.dot.document.autocapture

import com.bribetra.dot.autocapture.ui.DocumentAutoCaptureFrameEvaluator
import com.bribetra.dot.document.detection.DocumentDetector
import com.bribetra.dot.document.mrz.MachineReadableZone
import com.bribetra.dot.document.mrz.TravelDocumentType
import com.bribetra.dot.image.BgraRawImage

/**
 * Type and zone are nullable, so a result can exist without either.
 */
data class DocumentAutoCaptureResult constructor(
  val bgraRawImage: BgraRawImage,
  val documentDetectorResult: DocumentDetector.Result,
  val travelDocumentType: TravelDocumentType?,
  val machineReadableZone: MachineReadableZone?
) {

  internal constructor(imageProcessorResult: DocumentAutoCaptureFrameEvaluator.FrameEvaluationResult) : this(
    bgraRawImage = imageProcessorResult.bgraRawImage,
    documentDetectorResult = imageProcessorResult.frameParameters.documentDetectorResult,
    travelDocumentType = imageProcessorResult.frameParameters.travelDocumentType,
    machineReadableZone = imageProcessorResult.frameParameters.machineReadableZone
  )

  internal constructor(detection: DocumentAutoCaptureDetection) : this(
    bgraRawImage = detection.bgraRawImage,
    documentDetectorResult = detection.documentDetectorResult,
    travelDocumentType = detection.travelDocumentType,
    machineReadableZone = detection.machineReadableZone
  )

}
