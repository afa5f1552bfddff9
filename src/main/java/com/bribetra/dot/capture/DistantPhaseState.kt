/*
 * Handles frames in the distant phase of the MagnifEye liveness flow by running them through the
 * auto-capture processor and mapping its events onto liveness phases and events. The phase moves
 * from pre-candidate to candidate selection when the processor reports it. On capture the chosen
 * image is stored in the shared context, and the context is switched to its middle state.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessContext
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessController
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessState
import com.bribetra.dot.face.commons.liveness.magnifeye.Phase
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessResult
import com.bribetra.dot.image.BgrRawImage

internal class DistantPhaseState(
    magnifEyeLivenessContext: MagnifEyeLivenessContext<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult>,
    faceAutoCaptureController: FaceCaptureProcessor
) : MagnifEyeLivenessState<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult> {
    private val context = magnifEyeLivenessContext
    private val controller: AutoCaptureProcessor = faceAutoCaptureController
    /**
     * Once set to DISTANT_CANDIDATE_SELECTION this is never set back, so every later frame reports
     * that phase.
     */
    private var phase = Phase.DISTANT_PRE_CANDIDATE_SELECTION
    /**
     * Stays empty for every frame before capture; from the capture frame on, results carry
     * DISTANT_FACE_CAPTURED.
     */
    private var events = emptySet<MagnifEyeLivenessController.ProcessingResult.Event>()

    override fun process(image: BgrRawImage, timestamp: Long): MagnifEyeLivenessController.ProcessingResult<FaceAutoCaptureDetection, MagnifEyeLivenessResult> {
        val processorResult = controller.process(image, timestamp)
        if (processorResult.events.contains(AutoCaptureProcessor.ProcessingResult.ProcessingEvent.CANDIDATE_SELECTION_STARTED)) {
            phase = Phase.DISTANT_CANDIDATE_SELECTION
        }
        if (processorResult.events.contains(AutoCaptureProcessor.ProcessingResult.ProcessingEvent.CAPTURED)) {
            events = setOf(MagnifEyeLivenessController.ProcessingResult.Event.DISTANT_FACE_CAPTURED)
            // result is non-null whenever CAPTURED is reported, because FaceCaptureProcessor
            // builds both from the same captureFrame check.
            context.distantFaceImage = processorResult.result!!.bgrRawImage
            context.state = context.middleState
        }
        return MagnifEyeLivenessController.ProcessingResult(
            detection = processorResult.detection,
            phase = phase,
            events = events
        )
    }

    override fun startCloseUpPhase() {
        // Close-up can only follow the middle phase, so calling this from the distant phase always
        // throws.
        throw IllegalStateException("The close-up state phase can be started only when the controller is in the middle phase.")
    }

}
