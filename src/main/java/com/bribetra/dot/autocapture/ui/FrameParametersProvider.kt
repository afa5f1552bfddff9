/*
 * Evaluates one camera frame for document auto-capture. Both crops are taken from the full image:
 * cropArea feeds document detection and MRZ reading, analysisArea feeds image quality analysis,
 * and a null area means the whole frame. The three results are combined into frame parameters.
 * These are checked for failed validator identifiers and returned with their detected corners
 * rebased onto a rectangle built from cropArea.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.core.geometry.RectangleDoubleFactory
import com.bribetra.dot.document.autocapture.evaluate.DocumentAutoCaptureFrameParameters
import com.bribetra.dot.document.detection.DocumentDetector
import com.bribetra.dot.document.image.ImageParametersAnalyzer
import com.bribetra.dot.document.mrz.MrzReader
import com.bribetra.dot.document.mrz.TravelDocumentType
import com.bribetra.dot.image.BgraRawImage
import com.bribetra.dot.image.DefaultImageCropper

class FrameParametersProvider(
    private val cropArea: RectangleDouble?,
    private val analysisArea: RectangleDouble?,
    private val imageCropper: DefaultImageCropper,
    private val documentDetector: DocumentDetector,
    private val imageParametersAnalyzer: ImageParametersAnalyzer,
    private val mrzReader: MrzReader,
    private val frameParametersEvaluator: FrameParametersEvaluator
) : DocumentAutoCaptureFrameEvaluator {

    override fun evaluate(
        bgraRawImage: BgraRawImage,
        type: TravelDocumentType?
    ): DocumentAutoCaptureFrameEvaluator.FrameEvaluationResult {
        // crop image
        val croppedImage = cropArea?.let { imageCropper.crop(bgraRawImage, it) } ?: bgraRawImage

        // Cropped from the original bgraRawImage, not from croppedImage, so the two areas are
        // independent.
        val analysisImage = analysisArea
            ?.let { imageCropper.crop(bgraRawImage, it) }
            ?: bgraRawImage

        // document detection
        val documentDetectorResult = documentDetector.detect(croppedImage)
        // image analysis
        val imageParametersResult = imageParametersAnalyzer.analyze(analysisImage)
        // MRZ analysis
        val mrzReaderResult = mrzReader.read(croppedImage, documentDetectorResult, type)
        // type is the caller's hint; DocumentAutoCaptureProcessor passes the type it recognised on
        // an earlier frame.
        val documentType = mrzReaderResult.travelDocumentType
        val machineReadableZone = mrzReaderResult.machineReadableZone

        val frameParameters = DocumentAutoCaptureFrameParameters(
            documentDetectorResult = documentDetectorResult,
            imageParameters = imageParametersResult,
            travelDocumentType = documentType,
            machineReadableZone = machineReadableZone
        )

        // With cropArea null, both arguments are the unit rectangle (0, 0, 1, 1).
        val targetRect = RectangleDouble.of(0.0, 0.0, 1.0, 1.0).let {
            RectangleDoubleFactory.createNormalizedToNewBaseRectangle(it, cropArea ?: it)
        }

        val reBasedFrameParameters = frameParameters.copy(
            documentDetectorResult = frameParameters.documentDetectorResult.copy(
                corners = frameParameters.documentDetectorResult.corners.rebaseTo(targetRect)
            )
        )

        // Validators see the parameters before rebasing, while the returned result carries the
        // rebased corners.
        val validatorIdentifiers = frameParametersEvaluator.collectFailedIdentifiers(frameParameters)

        // The full uncropped image is returned, not either crop.
        return DocumentAutoCaptureFrameEvaluator.FrameEvaluationResult(
            bgraRawImage = bgraRawImage,
            frameParameters = reBasedFrameParameters,
            validatorIdentifiers = validatorIdentifiers
        )
    }
}
