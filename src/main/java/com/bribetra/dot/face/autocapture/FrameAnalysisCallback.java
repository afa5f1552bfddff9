/*
 * Feeds each validated face to the hosting analyzer's capture engine while it is active, pairing
 * the keypoints with their measurements as a candidate. It then posts an instruction built from
 * the engine's updated state and step, the measurements and the photo's scaled configuration.
 * Results arriving while the engine is inactive are dropped.
 */
package com.bribetra.dot.face.autocapture;

import androidx.annotation.WorkerThread;

import com.bribetra.dot.capture.FaceMeasurements;
import com.bribetra.dot.capture.FaceRegion;
import com.bribetra.dot.capture.FaceValidationPair;
import com.bribetra.dot.capture.FaceValidator;

final class FrameAnalysisCallback implements FaceValidator.ValidationListener {

    final AutoCaptureAnalyzer analyzer;

    FrameAnalysisCallback(AutoCaptureAnalyzer hostingAnalyzer) {
        analyzer = hostingAnalyzer;
    }

    @WorkerThread
    @Override
    public final void onFaceValidated(FaceMeasurements measurements) {
        if (analyzer.captureEngine.isActive()) {

            final FaceValidationPair face = new FaceValidationPair(measurements.getKeypoints(), measurements);
            // Submitted before the instruction is built, so the posted state and step already
            // reflect this face.
            analyzer.captureEngine.onCandidate(face);
            FaceRegion instruction = CaptureInstructionFactory.buildInstruction(
                    analyzer.captureEngine.getState(),
                    analyzer.captureEngine.currentStep(),
                    measurements,
                    measurements.getKeypoints().getPhoto().getScaledConfig()
            );
            analyzer.instructionState.postValue(instruction);
        }
    }

}
