/*
 * Runs SAM document detection on a BGRA frame and converts the found card corners, their
 * confidence and the document's width-to-height ratio into the shared DocumentDetector result. The
 * frame's bytes are wrapped as a RawImage using the frame's own width and height.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.detection.DocumentDetector
import com.bribetra.dot.image.BgraRawImage
import com.bribetra.dot.image.ImageSize
import com.bribetra.sam.ocr.connector.document.DetectDocumentSpeed
import com.bribetra.sam.ocr.connector.dto.RawImage

class SamDocumentDetector(private val samDocumentAdapter: SamDocumentAdapter) : DocumentDetector {

    companion object {
        /**
         * Every detection uses the standard speed setting.
         */
        private val detectSpeed = DetectDocumentSpeed.STANDARD
    }

    override fun detect(bgraRawImage: BgraRawImage): DocumentDetector.Result {
        val image = RawImage.of(bgraRawImage.size.width, bgraRawImage.size.height, bgraRawImage.bytes)
        val document = samDocumentAdapter.detectDocument(image, detectSpeed)
        val size = ImageSize(image.width, image.height)

        return DocumentDetector.Result(
            corners = CornersConverter.toCorners(document.cardCorners.cornerPointList, size),
            confidence = document.cardCorners.confidence,
            widthToHeightRatio = document.documentRatio
        )
    }
}
