/*
 * Bundles the per-frame inputs the validators read: the detector result, the image parameters, and
 * an optional travel document type and machine readable zone, either of which may be null.
 */
package com.bribetra.dot.document.autocapture.evaluate

import com.bribetra.dot.document.detection.DocumentDetector
import com.bribetra.dot.document.image.ImageParameters
import com.bribetra.dot.document.mrz.MachineReadableZone
import com.bribetra.dot.document.mrz.TravelDocumentType

data class DocumentAutoCaptureFrameParameters(

  val documentDetectorResult: DocumentDetector.Result,

  val imageParameters: ImageParameters,

  val travelDocumentType: TravelDocumentType?,

  val machineReadableZone: MachineReadableZone?
)
