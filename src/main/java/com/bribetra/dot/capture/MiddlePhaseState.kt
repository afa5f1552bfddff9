/*
 * Handles frames in the middle phase of the MagnifEye liveness flow. Each frame is run through the
 * frame detector, and when a face position is found, its image, validator identifiers and size
 * ratio are fed to the medium-face evaluator. Every result reports Phase.MIDDLE. The state stays
 * in place until startCloseUpPhase moves the shared context to its close-up state.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.autocapture.Detector
import com.bribetra.dot.face.autocapture.FrameDetector
import com.bribetra.dot.face.commons.liveness.magnifeye.DefaultMediumFaceEvaluator
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessContext
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessController
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessState
import com.bribetra.dot.face.commons.liveness.magnifeye.MediumFaceEvaluator
import com.bribetra.dot.face.commons.liveness.magnifeye.Phase
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessResult
import com.bribetra.dot.image.BgrRawImage

internal class MiddlePhaseState(
    magnifEyeLivenessContext: MagnifEyeLivenessContext<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult>,
    imageProcessor: FrameDetector,
    mediumFaceEvaluator: DefaultMediumFaceEvaluator<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult>
) : MagnifEyeLivenessState<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult> {
    private val context = magnifEyeLivenessContext
    /**
     * Stored as the Detector interface even though a FrameDetector is passed in, which is why
     * process casts it back.
     */
    private val imageProcessor: Detector = imageProcessor
    /**
     * Held as the MediumFaceEvaluator interface, so only evaluate is used here.
     */
    private val mediumFaceEvaluator: MediumFaceEvaluator<BgrRawImage> = mediumFaceEvaluator

    override fun process(image: BgrRawImage, timestamp: Long): MagnifEyeLivenessController.ProcessingResult<FaceAutoCaptureDetection, MagnifEyeLivenessResult> {
        // The cast needs the concrete processor, because process is called on the
        // FrameDetector type and not through the Detector interface.
        val processorResult = (imageProcessor as FrameDetector).detect(image, timestamp)

        // Frames without a detection position skip the evaluator, so only frames with a located
        // face reach it.
        processorResult.frameParameters.detectionPosition?.also {
            mediumFaceEvaluator.evaluate(
                processorResult.image,
                processorResult.validatorIdentifiers,
                it.sizeToImageShorterSideRatio,
            )
        }

        return MagnifEyeLivenessController.ProcessingResult(
            detection = FaceAutoCaptureDetection.of(processorResult),
            phase = Phase.MIDDLE
        )
    }

    /**
     * Unlike the distant state, which throws here, this state hands the shared context over to its
     * close-up state.
     */
    override fun startCloseUpPhase() {
        context.state = context.closeUpState
    }
}
