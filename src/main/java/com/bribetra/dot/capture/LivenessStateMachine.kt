/*
 * Acts as the shared context for the liveness phases, forwarding process and startCloseUpPhase to
 * whichever state is current. It starts in the distant state. The states hold a reference back to
 * this object and switch it themselves; for example, the close-up state moves it to finishedState
 * after a capture. The distant and medium face images live here so later states can read them. One
 * evaluator instance is shared by the middle and close-up states.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.autocapture.FrameDetector
import com.bribetra.dot.face.commons.liveness.magnifeye.DefaultMediumFaceEvaluator
import com.bribetra.dot.face.commons.liveness.magnifeye.FinishedState
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessContext
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessController
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessState
import com.bribetra.dot.face.commons.liveness.magnifeye.ProtoContentFactory
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessResult
import com.bribetra.dot.image.BgrRawImage
import com.bribetra.dot.image.JpegImageFactory

internal class LivenessStateMachine(
    faceAutoCaptureControllerForDistantPhase: FaceCaptureProcessor,
    faceAutoCaptureControllerForCloseUpPhase: FaceCaptureProcessor,
    middlePhaseImageProcessor: FrameDetector,
    compressedImageFactory: JpegImageFactory,
    protoContentFactory: ProtoContentFactory
) : MagnifEyeLivenessContext<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult> {

    /**
     * This is assigned in the init block at the end of the class. That block runs after
     * distantState has been initialized, so the init block must stay below that property.
     */
    override lateinit var state: MagnifEyeLivenessState<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult>
    override var distantFaceImage: BgrRawImage? = null
    override var mediumFaceImage: BgrRawImage? = null
    /**
     * The evaluator is given this object while the object is still being constructed, so it must
     * not read state during construction.
     */
    private val evaluator = DefaultMediumFaceEvaluator(this)

    /**
     * Each state receives this object so it can read the stored images and replace state.
     */
    override val distantState: MagnifEyeLivenessState<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult> =
        DistantPhaseState(
            this,
            faceAutoCaptureControllerForDistantPhase
        )

    override val middleState: MiddlePhaseState = MiddlePhaseState(
        this,
        middlePhaseImageProcessor,
        evaluator
    )

    override val closeUpState: MagnifEyeLivenessState<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult> =
        CloseUpState(
            this,
            faceAutoCaptureControllerForCloseUpPhase,
            evaluator,
            compressedImageFactory,
            protoContentFactory
        )

    override val finishedState: MagnifEyeLivenessState<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult> =
        FinishedState()

    override fun startCloseUpPhase() {
        // Whether this call is allowed depends on the current state. The close-up state, for
        // instance, always throws here.
        state.startCloseUpPhase()
    }

    override fun process(
        image: BgrRawImage,
        timestamp: Long
    ): MagnifEyeLivenessController.ProcessingResult<FaceAutoCaptureDetection, MagnifEyeLivenessResult> {
        // Each frame goes only to the current state, so a state switch made while handling one
        // frame applies from the next frame onward.
        return state.process(image, timestamp)
    }

    init {
        this.state = distantState
    }
}
