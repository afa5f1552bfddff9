package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.DefaultImageProcessor
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.autocapture.ImageProcessor
import com.bribetra.dot.face.commons.liveness.magnifeye.DefaultMediumFaceEvaluator
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessContext
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessController
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessState
import com.bribetra.dot.face.commons.liveness.magnifeye.MediumFaceEvaluator
import com.bribetra.dot.face.commons.liveness.magnifeye.Phase
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessResult
import com.bribetra.dot.image.BgrRawImage

/**
 * Middle liveness state. It passes each frame to the medium-face evaluator and keeps running until
 * startCloseUpPhase is called from outside.
 */
internal class MiddlePhaseState(
    magnifEyeLivenessContext: MagnifEyeLivenessContext<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult>,
    imageProcessor: DefaultImageProcessor,
    mediumFaceEvaluator: DefaultMediumFaceEvaluator
) : MagnifEyeLivenessState {
    private val context = magnifEyeLivenessContext
    private val imageProcessor: ImageProcessor = imageProcessor
    private val mediumFaceEvaluator: MediumFaceEvaluator<BgrRawImage> = mediumFaceEvaluator

    override fun process(image: BgrRawImage, timestamp: Long): MagnifEyeLivenessController.ProcessingResult<FaceAutoCaptureDetection> {
        // The cast needs the concrete processor, because process is called on the
        // DefaultImageProcessor type and not through the ImageProcessor interface.
        val processorResult = (imageProcessor as DefaultImageProcessor).process(image, timestamp)

        // Frames with no detection position skip evaluation but still return a detection for the
        // phase.
        processorResult.frameParameters.detectionPosition?.also {
            mediumFaceEvaluator.evaluate(
                processorResult.detectionBgrRawImage,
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
     * This is the only way out of the middle phase. Frame processing itself never changes the
     * state.
     */
    override fun startCloseUpPhase() {
        context.state = context.closeUpState
    }
}
