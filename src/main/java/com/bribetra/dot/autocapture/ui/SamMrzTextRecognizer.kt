/*
 * Reads the MRZ text lines of a document. The detector result is turned back into a SAM
 * DetectedDocument, and the frame is cropped to the document at a size chosen from the travel
 * document type. SAM text recognition then runs on that crop. Spaces are removed from each
 * recognized line before the lines are returned.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.detection.DocumentDetector
import com.bribetra.dot.document.mrz.TravelDocumentType
import com.bribetra.dot.image.BgraRawImage
import com.bribetra.sam.ocr.connector.document.CardCorners
import com.bribetra.sam.ocr.connector.document.DetectedDocument
import com.bribetra.sam.ocr.connector.document.FeatureModel
import com.bribetra.sam.ocr.connector.document.SequencerModel
import com.bribetra.sam.ocr.connector.dto.RawImage
import com.bribetra.sam.ocr.connector.dto.Rectangle

class SamMrzTextRecognizer(
    private val featureModel: FeatureModel,
    private val sequencerModel: SequencerModel,
    private val perspectiveWarper: DocumentImageCropper,
    private val samDocumentAdapter: SamDocumentAdapter
) : TextLinesReader {
    override fun readTextLines(
        bgraRawImage: BgraRawImage,
        documentDetectorResult: DocumentDetector.Result,
        type: TravelDocumentType?): TextLinesReader.Result {

        val image = RawImage.of(bgraRawImage.size.width, bgraRawImage.size.height, bgraRawImage.bytes)
        val size = bgraRawImage.size

        // The detector's corners are mapped back to pixel points with the frame size, and no debug
        // info is attached.
        val detectedDocument: DetectedDocument =
            (if (documentDetectorResult == null || size == null)
                null
            else
                DetectedDocument.of(
                    documentDetectorResult.widthToHeightRatio,
                    CardCorners.of(
                        CornerPointConverter.toPoints(documentDetectorResult.corners, size),
                        documentDetectorResult.confidence
                    ),
                    DetectedDocument.DebugInfo.of(null)
                ))!!

        val documentRatio = detectedDocument.documentRatio
        // When no type is given, scale type 4 is used.
        val scaleType = type?.name?.let { TravelDocumentMrzScaleTypes.fromName(it) } ?: 4
        // The height is derived from the already truncated width
        val targetWidth = (TravelDocumentMrzScaleTypes.getScaleRatio(scaleType) * 1200.0).toInt()
        // For a 1200-pixel width and a document ratio of 1.5, the height is 1200 * 0.4 / 1.5 =
        // 320, truncated to an Int.
        val targetHeight = (targetWidth * 0.4 / documentRatio).toInt()
        val croppedImage = perspectiveWarper.cropToDocument(
            image,
            detectedDocument,
            Rectangle.of(targetWidth, targetHeight),
        )
        val texts = samDocumentAdapter.recognizeText(croppedImage, featureModel, sequencerModel)
        val lines = texts.textLines.map { it.value }.map {
                it.replace(" ", "")
            }

        return TextLinesReader.Result(ArrayList(lines))
    }
}
