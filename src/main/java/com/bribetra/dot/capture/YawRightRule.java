/*
 * Rule named after YAW_TOO_RIGHT that matches when the detected face's yaw score is at most 12, so
 * any yaw above 12 does not match; a missing face never matches. Instances are built only through
 * create.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.iface.enums.FaceAttributeId;

public final class YawRightRule implements FaceQualityRule {

    @Override public String getName() {
        return AutoCaptureFailureReason.YAW_TOO_RIGHT.name();
    }

    @Override
    public boolean matches(AutoCaptureFrameParameters parameters) {
        DetectedFace face = parameters.getDetectedFace();

        if (face == null) {
            return false;
        }

        float yaw = parameters.getDetectedFace().getFaceData().getAttributeScore(FaceAttributeId.YAW_ANGLE);
        return yaw <= 12f;
    }

    public static YawRightRule create() {
        return new YawRightRule();
    }

    private YawRightRule() {
    }

}
