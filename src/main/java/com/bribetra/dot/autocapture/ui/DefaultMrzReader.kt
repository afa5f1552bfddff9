/*
 * Reads a machine-readable zone in three stages: text lines are recognized from the detected
 * document, a travel document type is resolved from those lines, and the filtered lines are parsed
 * for that type. Failures are returned inside the result instead of being thrown.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.detection.DocumentDetector
import com.bribetra.dot.document.mrz.MrzReader
import com.bribetra.dot.document.mrz.TravelDocumentType
import com.bribetra.dot.image.BgraRawImage

class DefaultMrzReader
    (
    private val mrzTextRecognizer: TextLinesReader,
    private val travelDocumentTypeResolver: LinesDocumentTypeResolver,
    private val mrzParser: MrzParser

) : MrzReader {
    override fun read(
        bgraRawImage: BgraRawImage,
        documentDetectorResult: DocumentDetector.Result,
        type: TravelDocumentType?
    ): MrzReader.Result {

        val detectionResult = try {
            val textLines = mrzTextRecognizer.readTextLines(bgraRawImage, documentDetectorResult, type)
            travelDocumentTypeResolver.detect(textLines.lines)
        } catch (ex: Exception) {
            // A failure in recognition or type resolution leaves both the type and the parsed zone
            // null.
            return MrzReader.Result(null, null,ex)
        }

        return try {
            MrzReader.Result(
                detectionResult.travelDocumentType,
                mrzParser.parse(detectionResult.travelDocumentType, detectionResult.lines),
                null)
        } catch (ex: Exception) {
            // A parsing failure still reports the resolved travel document type.
            MrzReader.Result(detectionResult.travelDocumentType, null, ex)
        }
    }
}
