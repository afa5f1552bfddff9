/*
 * Rule named after FACE_NOT_DETECTED that matches only when a detected face is present with
 * confidence of at least 0.1.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.detection.DetectedFace;

public final class NoFaceRule implements FaceQualityRule {
    private NoFaceRule() {
    }

    public static NoFaceRule create() {
        return new NoFaceRule();
    }

    @Override
    public final String getName() {
        return AutoCaptureFailureReason.FACE_NOT_DETECTED.name();
    }

    @Override
    public final boolean matches(AutoCaptureFrameParameters autoCaptureFrameParameters) {
        DetectedFace face = autoCaptureFrameParameters.getDetectedFace();
        boolean z = false;
        // With no detected face, the rule does not match.
        if (face == null) {
            return false;
        }
        // For example, a confidence of 0.1 matches and 0.09 does not.
        if (autoCaptureFrameParameters.getDetectedFace().getConfidence() >= 0.1d) {
            z = true;
        }
        return z;
    }
}
