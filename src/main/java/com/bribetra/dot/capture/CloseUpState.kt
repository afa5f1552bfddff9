/*
 * Runs the close-up phase of the liveness flow. Each frame goes to the close-up capture processor,
 * and any detected face is passed to the medium face evaluator. A candidate-selection event moves
 * the reported phase forward. When the processor reports a capture, the distant, medium and
 * captured images are compressed into proto content, the result is built, and the shared context
 * is switched to its finished state. Phase, result and events are fields that persist between
 * calls, so every returned value reflects everything seen so far on this object.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.commons.liveness.magnifeye.DefaultMediumFaceEvaluator
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessContext
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessController
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessState
import com.bribetra.dot.face.commons.liveness.magnifeye.MediumFaceEvaluator
import com.bribetra.dot.face.commons.liveness.magnifeye.Phase
import com.bribetra.dot.face.commons.liveness.magnifeye.ProtoContentFactory
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessResult
import com.bribetra.dot.image.BgrRawImage
import com.bribetra.dot.image.CompressedImageFactory
import com.bribetra.dot.image.JpegImageFactory

internal class CloseUpState(
    private val magnifEyeLivenessContext: MagnifEyeLivenessContext<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult>,
    faceAutoCaptureProcessor: FaceCaptureProcessor,
    mediumFaceEvaluator: DefaultMediumFaceEvaluator<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult>,
    compressedImageFactory: JpegImageFactory,
    private val protoContentFactory: ProtoContentFactory
) : MagnifEyeLivenessState<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult> {

    /**
     * The constructor receives concrete types, but these fields narrow them to interfaces, so the
     * class only uses the interface members.
     */
    private val faceAutoCaptureProcessor: AutoCaptureProcessor = faceAutoCaptureProcessor
    private val mediumFaceEvaluator: MediumFaceEvaluator<BgrRawImage> = mediumFaceEvaluator
    private val compressedImageFactory: CompressedImageFactory = compressedImageFactory
    /**
     * These three fields have no initializers. The init block at the end of the class gives them
     * their starting values.
     */
    private var events: Set<MagnifEyeLivenessController.ProcessingResult.Event>
    private var phase: Phase
    private var result: MagnifEyeLivenessResult?

    override fun process(
        image: BgrRawImage,
        timestamp: Long
    ): MagnifEyeLivenessController.ProcessingResult<FaceAutoCaptureDetection, MagnifEyeLivenessResult> {
        // The capture processor runs first because every later step reads its detection or its
        // events.
        val processingResult = faceAutoCaptureProcessor.process(image, timestamp)

        // The evaluator is only fed when a face position was found, so frames without a face leave
        // it untouched.
        processingResult.detection.position?.let { position ->
            mediumFaceEvaluator.evaluate(
                processingResult.detection.bgrRawImage,
                processingResult.detection.validatorIdentifiers,
                position.sizeToImageShorterSideRatio,
            )
        }

        // Nothing resets the phase back, so once candidate selection has started it stays that way
        // for the rest of this object's life.
        if (processingResult.events.contains(AutoCaptureProcessor.ProcessingResult.ProcessingEvent.CANDIDATE_SELECTION_STARTED)) {
            phase = Phase.CLOSE_UP_CANDIDATE_SELECTION
        }

        if (processingResult.events.contains(AutoCaptureProcessor.ProcessingResult.ProcessingEvent.CAPTURED)) {
            // This assumes a CAPTURED event always comes with a non-null result. If the result is
            // null, the !! throws.
            val capturedImage = processingResult.result!!.bgrRawImage
            // Earlier phases must have stored both the distant and medium images in the context.
            // If either is still null, the !! here throws before any result is set.
            val protoData = protoContentFactory.create(
                compressedImageFactory.create(magnifEyeLivenessContext.distantFaceImage!!),
                compressedImageFactory.create(magnifEyeLivenessContext.mediumFaceImage!!),
                compressedImageFactory.create(capturedImage)
            )
            // The result carries the uncompressed distant image. The proto data carries all three
            // compressed images.
            result = MagnifEyeLivenessResult(magnifEyeLivenessContext.distantFaceImage!!, protoData)
            events = setOf(MagnifEyeLivenessController.ProcessingResult.Event.CLOSE_UP_FACE_CAPTURED)
            // Switching to finishedState means later frames sent through the context no longer
            // reach this object.
            magnifEyeLivenessContext.state = magnifEyeLivenessContext.finishedState
        }

        // The detection is always the current frame's, while phase, result and events are the
        // accumulated field values.
        return MagnifEyeLivenessController.ProcessingResult(
            detection = processingResult.detection,
            phase = phase,
            result = result,
            events = events
        )
    }

    /**
     * The close-up phase is already running in this state, so this call is always rejected.
     */
    override fun startCloseUpPhase() {
        throw IllegalStateException("The close-up state phase can be started only when the controller is in the middle phase.")
    }

    init {
        phase = Phase.CLOSE_UP_PRE_CANDIDATE_SELECTION
        result = null
        events = emptySet()
    }
}
