/*
 * Builds a document auto-capture controller from a configuration by wiring a frame analysis
 * pipeline into a processor. The configured rectangles, validators and MRZ flag go into a
 * FrameParametersProvider, which combines image cropping, document detection, image parameter
 * analysis, MRZ reading and validator evaluation. The resulting DocumentAutoCaptureProcessor then
 * drives that provider using the stable-frame count and the candidate selection duration.
 */
package com.bribetra.dot.document.autocapture

import com.bribetra.dot.autocapture.ui.DocumentAutoCaptureProcessor
import com.bribetra.dot.autocapture.ui.DocumentAutoCaptureValidators
import com.bribetra.dot.autocapture.ui.FrameParametersProvider
import com.bribetra.dot.autocapture.ui.SamDocumentAdapter
import com.bribetra.dot.document.detection.DocumentDetectorFactory
import com.bribetra.dot.document.image.ImageParametersAnalyzerFactory
import com.bribetra.dot.document.mrz.MrzReaderConfiguration
import com.bribetra.dot.document.mrz.MrzReaderFactory
import com.bribetra.dot.image.DefaultImageCropper
import com.bribetra.sam.ocr.connector.document.SamDocument
import kotlin.jvm.JvmStatic

object DocumentAutoCaptureControllerFactory {

    @JvmStatic
    fun create(configuration: DocumentAutoCaptureControllerConfiguration): DocumentAutoCaptureController {

        val context = configuration.context
        val detectionNormalizedRectangle = configuration.detectionNormalizedRectangle
        val imageParametersNormalizedRectangle = configuration.imageParametersNormalizedRectangle
        val validators = configuration.validators
        val mrzReadingEnabled = configuration.isMrzReadingEnabled

        // The detection rectangle becomes the crop area and the image parameters rectangle becomes
        // the analysis area. Either may be null, because the builder leaves them unset unless they
        // are given.
        val frameParametersProvider = FrameParametersProvider(
            cropArea = detectionNormalizedRectangle,
            analysisArea = imageParametersNormalizedRectangle,
            imageCropper = DefaultImageCropper(
                    samAdapter = SamDocumentAdapter(
                            samDocument = SamDocument.getInstance("samdocument")
                    )
            ),
            documentDetector = DocumentDetectorFactory.create(),
            imageParametersAnalyzer = ImageParametersAnalyzerFactory.create(),
            mrzReader = if (mrzReadingEnabled) {
                // MRZ reading gets a reader whose configuration sets only the context and leaves
                // the other builder settings at their defaults.
                MrzReaderFactory.create(
                        MrzReaderConfiguration.Builder(
                                context = context
                        ).build()
                )
            } else {
                // When MRZ reading is disabled, a no-op reader is passed instead, so the provider
                // receives a reader in both branches.
                MrzReaderFactory.createNoopInstance()
            },
            frameParametersEvaluator = DocumentAutoCaptureValidators.create(validators)
        )

        // With builder defaults, requiredStableFrames is 2 and finishMillis is 1000. The processor
        // is returned through the DocumentAutoCaptureController return type.
        return DocumentAutoCaptureProcessor(
                requiredStableFrames = configuration.minValidFramesInRowToStartCandidateSelection,
                finishMillis = configuration.candidateSelectionDurationMillis,
                frameAnalyzer = frameParametersProvider
        )
    }
}
