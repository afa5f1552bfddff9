/*
 * Size rule comparing the ratio of face size to the image's shorter side against a maximum: 0.8 by
 * default, or 0.67 from the strict factory. A frame without a detection position never matches.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.core.validation.DoubleArgumentCheckKt;
import com.bribetra.dot.core.validation.IntervalDouble;

public final class SizeTooLargeRule implements FaceQualityRule {

    private final double maxRatio;

    private SizeTooLargeRule(final double maxRatio) {
        this.maxRatio = maxRatio;
    }

    public static SizeTooLargeRule create() {
        return new SizeTooLargeRule(0.8);
    }

    /**
     * Checks its constant against the interval 0 to 1 before building the rule.
     */
    public static SizeTooLargeRule createStrict() {
        final double maxRatio = 0.67;

        DoubleArgumentCheckKt.requireInterval(maxRatio, IntervalDouble.of(0, 1));

        return new SizeTooLargeRule(maxRatio);
    }

    @Override
    public String getName() {
        return AutoCaptureFailureReason.SIZE_TOO_LARGE.name();
    }

    @Override
    public boolean matches(final AutoCaptureFrameParameters parameters) {
        if (parameters.getDetectionPosition() == null) {
            return false;
        }

        // The bound is inclusive: with create(), a ratio of 0.8 matches and 0.81 does not, and
        // with createStrict(), 0.7 does not.
        return parameters.getDetectionPosition().getSizeToImageShorterSideRatio() <= this.maxRatio;
    }

}
