/*
 * A quality rule that passes when the detected face's pitch-angle score is at least -8.0, and
 * fails when no face is detected. Its name is the PITCH_TOO_LOW reason. Example: -8.0 passes and
 * -10 fails.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.enums.FaceAttributeId;

public final class PitchLowCheck implements FaceQualityRule {
    private PitchLowCheck() {
    }

    @Override
    public final boolean matches(AutoCaptureFrameParameters captureFrameParameters) {
        if (captureFrameParameters.getDetectedFace() == null) {
            return false;
        } else {
            return captureFrameParameters.getDetectedFace().getFaceData().getAttributeScore(FaceAttributeId.PITCH_ANGLE) >= -8.0F;
        }
    }

    @Override
    public final String getName() {
        return AutoCaptureFailureReason.PITCH_TOO_LOW.name();
    }

    public static PitchLowCheck of() {
        return new PitchLowCheck();
    }
}
