/*
 * Per-frame rule that matches when the detected face's sharpness is at least 0.2832. It reports
 * the SHARPNESS_TOO_LOW name, and a frame with no detected face never matches.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.enums.FaceAttributeId;

public final class SharpnessTooLowRule implements FaceQualityRule {

    private final static double VALUE_MIN = 0.2832;

    /**
     * The private constructor means instances come only from create().
     */
    private SharpnessTooLowRule() {
        // no action required
    }

    public static SharpnessTooLowRule create() {
        return new SharpnessTooLowRule();
    }

    @Override
    public String getName() {
        return AutoCaptureFailureReason.SHARPNESS_TOO_LOW.name();
    }

    @Override
    public boolean matches(final AutoCaptureFrameParameters parameters) {
        if (parameters.getDetectedFace() == null) {
            return false;
        }

        // The bound is inclusive: a sharpness of 0.2832 gives true and 0.28 gives false.
        return parameters.getDetectedFace().getFaceData().getAttributeValue(FaceAttributeId.SHARPNESS) >= VALUE_MIN;
    }

}
