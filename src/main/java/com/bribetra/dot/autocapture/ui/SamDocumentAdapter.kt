/*
 * Thin adapter that forwards document detection, text recognition and image operations to a
 * SamDocument, fixing some of the extra arguments those calls take. It holds no state besides the
 * wrapped instance, and each method is a single delegating call.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.sam.ocr.connector.document.DetectDocumentSpeed
import com.bribetra.sam.ocr.connector.document.DetectedDocument
import com.bribetra.sam.ocr.connector.document.FeatureModel
import com.bribetra.sam.ocr.connector.document.Point
import com.bribetra.sam.ocr.connector.document.RecognizedText
import com.bribetra.sam.ocr.connector.document.SamDocument
import com.bribetra.sam.ocr.connector.document.SequencerModel
import com.bribetra.sam.ocr.connector.dto.Image
import com.bribetra.sam.ocr.connector.dto.ImageParameters
import com.bribetra.sam.ocr.connector.dto.RawImage
import com.bribetra.sam.ocr.connector.dto.Rectangle
import com.bribetra.sam.ocr.connector.image.ImageRotation

class SamDocumentAdapter(private val samDocument: SamDocument) : DocumentOcrAdapter {
    override fun detectDocument(documentImage: RawImage, speed: DetectDocumentSpeed): DetectedDocument {
        return samDocument.detectDocument(documentImage, speed)
    }

    override fun recognizeText(rawImage: RawImage, featureModel: FeatureModel, sequencerModel: SequencerModel): RecognizedText {
        // The numeric arguments 5, 4 and 200 are the same for every recognition call, so callers
        // can choose only the image and the two models.
        return samDocument.recognizeText(rawImage,
            5,
            featureModel,
            sequencerModel,
            4,
            200)
    }

    override fun getImageParameters(rawImage: RawImage): ImageParameters =
        samDocument.getDocumentImageParameters(rawImage)

    /**
     * The ratio is passed through unchanged; SamImageParametersAnalyzer uses it to scale frames to
     * a 600-pixel width.
     */
    override fun resizeImage(rawImage: RawImage, ratio: Double): RawImage =
        samDocument.resize(rawImage, ratio)

    override fun cropImage(rawImage: RawImage, cornerPoints: List<Point>, targetImageRectangle: Rectangle): RawImage =
        samDocument.warpPerspective(rawImage, cornerPoints, targetImageRectangle, 0)

    override fun convertToRawImage(sourceImage: Image, rotation: ImageRotation, mirror: Boolean): RawImage =
        samDocument.convertToRawImage(sourceImage, rotation, mirror)

    override fun crop(rawImage: RawImage, rectangle: Rectangle, resizeRatio: Double): RawImage =
        samDocument.crop(rawImage, rectangle, resizeRatio)
}
