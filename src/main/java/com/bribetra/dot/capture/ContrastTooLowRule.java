/*
 * Per-frame rule that matches when the detected face's contrast is at least 0.25. It reports the
 * CONTRAST_TOO_LOW name, and a frame with no detected face never matches.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.enums.FaceAttributeId;

public final class ContrastTooLowRule implements FaceQualityRule {

    private final static double VALUE_MIN = 0.25;

    /**
     * The private constructor means instances come only from create().
     */
    private ContrastTooLowRule() {
        // no action required
    }

    public static ContrastTooLowRule create() {
        return new ContrastTooLowRule();
    }

    @Override
    public String getName() {
        return AutoCaptureFailureReason.CONTRAST_TOO_LOW.name();
    }

    @Override
    public boolean matches(final AutoCaptureFrameParameters parameters) {
        if (parameters.getDetectedFace() == null) {
            return false;
        }

        // The bound is inclusive: a contrast of 0.25 gives true and 0.24 gives false.
        return parameters.getDetectedFace().getFaceData().getAttributeValue(FaceAttributeId.CONTRAST) >= VALUE_MIN;
    }

}
