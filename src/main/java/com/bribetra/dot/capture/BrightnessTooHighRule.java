/*
 * Quality rule tied to the too-high-brightness failure reason. It matches a frame only when a face
 * was detected and that face's brightness attribute is at most 0.75, so 0.75 itself matches and
 * 0.76 does not.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.enums.FaceAttributeId;

public final class BrightnessTooHighRule implements FaceQualityRule {
    private BrightnessTooHighRule() {}

    public static BrightnessTooHighRule create() {
        return new BrightnessTooHighRule();
    }

    @Override
    public final String getName() {
        return AutoCaptureFailureReason.BRIGHTNESS_TOO_HIGH.name();
    }

    @Override
    public final boolean matches(AutoCaptureFrameParameters parameters) {
        return parameters.getDetectedFace() == null ? false : parameters.getDetectedFace().getFaceData().getAttributeValue(FaceAttributeId.BRIGHTNESS) <= 0.75D;
    }
}
