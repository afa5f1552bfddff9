/*
 * A plain holder whose two fields are set once by the constructor; the face is taken as a
 * DetectedFaceImpl and handed back as a DetectedFace.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.autocapture.steps.CaptureStepId;
import com.bribetra.dot.face.detection.DetectedFace;

/**
 * Pairs a capture step with the face detected for it.
 */
public final class CaptureStep {

    private CaptureStepId stepId;
    private DetectedFace face;

    public CaptureStep(CaptureStepId step, DetectedFaceImpl detectedFace) {
        this.stepId = step;
        this.face = detectedFace;
    }

    public final CaptureStepId getStepId() {
        return stepId;
    }

    public final DetectedFace getFace() {
        return face;
    }

}
