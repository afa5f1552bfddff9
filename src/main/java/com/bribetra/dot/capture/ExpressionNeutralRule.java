package com.bribetra.dot.capture;

import com.bribetra.dot.core.validation.DoubleArgumentCheckKt;
import com.bribetra.dot.core.validation.IntervalDouble;
import com.bribetra.iface.enums.FaceAttributeId;

public final class ExpressionNeutralRule implements FaceQualityRule {

    private final double threshold;

    private ExpressionNeutralRule(double threshold) {
        this.threshold = threshold;
    }

    /**
     * The threshold is checked against the interval [0.0, 1.0] before the rule is built.
     */
    public static ExpressionNeutralRule create(double threshold) {
        DoubleArgumentCheckKt.requireInterval(threshold, IntervalDouble.of(0.0, 1.0));
        return new ExpressionNeutralRule(threshold);
    }


    /**
     * The default bound, 1.0, admits every expression, so in the default rule list it asks only
     * for a face; a phase that wants a smile passes its own threshold.
     */
    public static ExpressionNeutralRule create() {
        return create(1.0);
    }

    @Override
    public String getName() {
        return AutoCaptureFailureReason.NEUTRAL_EXPRESSION_TOO_HIGH.name();
    }

    @Override
    public boolean matches(AutoCaptureFrameParameters parameters) {
        // A frame without a detected face never matches.
        if (null == parameters.getDetectedFace()) {
            return false;
        }
        // Matches at or below the threshold. With a threshold of 0.5, a value of 0.5 matches and
        // 0.51 does not.
        return parameters.getDetectedFace().getFaceData().getAttributeValue(FaceAttributeId.EXPRESSION_NEUTRAL) <= threshold;
    }

}
