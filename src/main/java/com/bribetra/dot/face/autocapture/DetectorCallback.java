/*
 * Relays face tracker events to the hosting analyzer. While its capture engine is active, each
 * captured photo first calls dispatchIfTimedOut. It then posts an instruction built from the
 * engine's state and step and the photo's scaled configuration. Tracked faces go to the analyzer's
 * face validator.
 */
package com.bribetra.dot.face.autocapture;

import androidx.annotation.WorkerThread;

import com.bribetra.dot.capture.CapturedPhoto;
import com.bribetra.dot.capture.FaceKeypoints;
import com.bribetra.dot.capture.FaceRegion;
import com.bribetra.dot.capture.FaceTracker;

import java.util.ArrayList;

final class DetectorCallback implements FaceTracker.Listener {

    final AutoCaptureAnalyzer analyzer;

    DetectorCallback(AutoCaptureAnalyzer hostingAnalyzer) {
        analyzer = hostingAnalyzer;
    }

    @WorkerThread
    @Override
    public final void onPhotoCaptured(CapturedPhoto photo) {
        if (analyzer.captureEngine.isActive()) {
            analyzer.captureEngine.dispatchIfTimedOut();
            // Null stands in the slot where FrameAnalysisCallback passes measurements, so this
            // instruction carries no face data.
            FaceRegion instruction = CaptureInstructionFactory.buildInstruction(
                    analyzer.captureEngine.getState(),
                    analyzer.captureEngine.currentStep(),
                    null,
                    photo.getScaledConfig()
            );
            analyzer.instructionState.postValue(instruction);
        }
    }

    @WorkerThread
    @Override
    public final void onFacesTracked(ArrayList faces) {
        // Only the first tracked face is validated; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        analyzer.faceValidator.validateAsync((FaceKeypoints) faces.get(0));
    }

}
