/*
 * Quality rule tied to the too-low-brightness failure reason. It matches a frame only when a face
 * was detected and that face's brightness attribute is at least 0.11, so 0.11 itself matches.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.enums.FaceAttributeId;

public final class BrightnessTooLowRule implements FaceQualityRule {
    private BrightnessTooLowRule() {}

    public static BrightnessTooLowRule create() {
        return new BrightnessTooLowRule();
    }

    @Override
    public final String getName() {
        return AutoCaptureFailureReason.BRIGHTNESS_TOO_LOW.name();
    }

    @Override
    public final boolean matches(AutoCaptureFrameParameters parameters) {
        return parameters.getDetectedFace() == null ? false : parameters.getDetectedFace().getFaceData().getAttributeValue(FaceAttributeId.BRIGHTNESS) >= 0.11D;
    }
}
