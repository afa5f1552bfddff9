/*
 * Per-frame rule that matches when the detected face's contrast is at most 0.8. It reports the
 * CONTRAST_TOO_HIGH name, and a frame with no detected face never matches.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.enums.FaceAttributeId;

public final class ContrastTooHighRule implements FaceQualityRule {

    private final static double VALUE_MAX = 0.8;

    /**
     * The private constructor means instances come only from create().
     */
    private ContrastTooHighRule() {
        // no action required
    }

    public static ContrastTooHighRule create() {
        return new ContrastTooHighRule();
    }

    @Override
    public String getName() {
        return AutoCaptureFailureReason.CONTRAST_TOO_HIGH.name();
    }

    @Override
    public boolean matches(final AutoCaptureFrameParameters parameters) {
        if (parameters.getDetectedFace() == null) {
            return false;
        }

        // The bound is inclusive: a contrast of 0.8 gives true and 0.81 gives false.
        return parameters.getDetectedFace().getFaceData().getAttributeValue(FaceAttributeId.CONTRAST) <= VALUE_MAX;
    }

}
