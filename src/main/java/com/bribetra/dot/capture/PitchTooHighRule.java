/*
 * Face quality rule reported as PITCH_TOO_HIGH that passes when the face's pitch score is at most
 * 8.0; without a detected face it never passes.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.enums.FaceAttributeId;

public final class PitchTooHighRule implements FaceQualityRule {

    private PitchTooHighRule() {
    }


    public static PitchTooHighRule create() {
        return new PitchTooHighRule();
    }


    @Override
    public String getName() {
        return AutoCaptureFailureReason.PITCH_TOO_HIGH.name();
    }


    @Override
    public boolean matches(AutoCaptureFrameParameters parameters) {
        if (null == parameters.getDetectedFace()) {
            return false;
        }
        return parameters.getDetectedFace().getFaceData().getAttributeScore(FaceAttributeId.PITCH_ANGLE) <= 8.0F;

    }

}
