/*
 * Turns capture sequencer callbacks into events that are posted with postValue on the analyzer's
 * events. Both callbacks build the same DetectedFaceImpl from face data and the frame photo
 * converted to a BGR raw image. The `capturing` flag on the analyzer is shared state:
 * onCandidateReady clears it, and something else must set it back to true for another capture to
 * happen. onStepChanged maps each instruction to a CaptureStepId and emits a CHANGE_STATE event.
 */
package com.bribetra.dot.face.autocapture

import android.text.TextUtils
import com.bribetra.dot.capture.AutoCaptureInstruction
import com.bribetra.dot.capture.CaptureStep
import com.bribetra.dot.capture.DefaultPassiveLivenessEvaluator
import com.bribetra.dot.capture.DetectedFaceImpl
import com.bribetra.dot.capture.FaceAdapter
import com.bribetra.dot.capture.CaptureSequencer
import com.bribetra.dot.capture.FaceQualityAnalyzer
import com.bribetra.dot.capture.FaceMeasurements
import com.bribetra.dot.capture.FaceValidationPair
import com.bribetra.dot.capture.FrameToRawImageConverter
import com.bribetra.dot.face.autocapture.steps.CaptureStepId
import com.bribetra.dot.face.image.BgrRawImageFactory

internal class AutoCaptureListener(
        private val viewModel: AutoCaptureAnalyzer
) : CaptureSequencer.CaptureListener {

    override fun onCandidateReady(pair: FaceValidationPair) {

        // compareAndSet flips capturing from true to false atomically, so only the first candidate
        // that arrives while capturing is true produces a CAPTURE event. Later candidates are
        // dropped until capturing is set to true again.
        val hasChanged = viewModel.capturing.compareAndSet(true, false)
        if (hasChanged) {
            val faceMeasurements = pair.input
            val measurements = FaceAdapter(faceMeasurements.face)
            val frameImage = FrameToRawImageConverter.convert(faceMeasurements.photo)
            // Two quality analyzers share the simple name FaceQualityAnalyzer, so the one from the
            // face.quality package is written fully qualified.
            val detectedFace = DetectedFaceImpl(
                    measurements,
                    BgrRawImageFactory.create(frameImage),
                    com.bribetra.dot.face.quality.FaceQualityAnalyzer(),
                    FaceQualityAnalyzer(),
                    DefaultPassiveLivenessEvaluator())

            viewModel.events.postValue(AutoCaptureEvent.ofWithPayload(AutoCaptureEvent.State.CAPTURE, detectedFace))
        }
    }

    override fun onStepChanged(instruction: AutoCaptureInstruction?, measurements: FaceMeasurements?) {

        // If either argument is null, the call does nothing and no event is posted.
        if (instruction != null && measurements != null) {

            val faceMeasurements = measurements.keypoints
            val faceData = FaceAdapter(faceMeasurements.face)
            val frameImage = FrameToRawImageConverter.convert(faceMeasurements.photo)
            val detectedFace = DetectedFaceImpl(
                    faceData,
                    BgrRawImageFactory.create(frameImage),
                    com.bribetra.dot.face.quality.FaceQualityAnalyzer(),
                    FaceQualityAnalyzer(),
                    DefaultPassiveLivenessEvaluator())

            val captureStepValues = CaptureStepId.values()

            for (captureStepValue in captureStepValues) {

                // Matching compares the instruction's runtime class name with each CaptureStepId's
                // captureStepName. The first match posts its event and returns.
                if (TextUtils.equals(captureStepValue.captureStepName, instruction.javaClass.name)) {

                    viewModel.events.postValue(AutoCaptureEvent.ofWithPayload(AutoCaptureEvent.State.CHANGE_STATE, CaptureStep(captureStepValue, detectedFace)))

                    return
                }
            }

            // Reached only when no CaptureStepId names the instruction's class.
            throw IllegalArgumentException("Invalid CaptureStep: $instruction")
        }
    }
}
