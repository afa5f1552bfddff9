/*
 * A quality rule that passes when the detected face's neutral-expression attribute value is at
 * least a threshold. The threshold is checked against the interval 0 to 1 at construction. getName
 * returns the NEUTRAL_EXPRESSION_TOO_LOW name, which matches a key that InstructionMessages maps
 * to a message.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.core.validation.DoubleArgumentCheckKt;
import com.bribetra.dot.core.validation.IntervalDouble;
import com.bribetra.iface.enums.FaceAttributeId;

@SuppressWarnings("ConstantConditions")
public final class NeutralExpressionCheck implements FaceQualityRule {
    private final double threshold;

    private NeutralExpressionCheck(double threshold) {
        DoubleArgumentCheckKt.requireInterval(threshold, IntervalDouble.of(0.0D, 1.0D));
        this.threshold = threshold;
    }

    @Override
    public final boolean matches(AutoCaptureFrameParameters parameters) {
        // Without a detected face the rule does not pass.
        if (parameters.getDetectedFace() == null) {
            return false;
        } else {
            // Example: with threshold 0.5, a value of 0.5 passes and 0.49 does not.
            return parameters.getDetectedFace().getFaceData().getAttributeValue(FaceAttributeId.EXPRESSION_NEUTRAL) >= this.threshold;
        }
    }

    @Override
    public final String getName() {
        return AutoCaptureFailureReason.NEUTRAL_EXPRESSION_TOO_LOW.name();
    }

    public static NeutralExpressionCheck of(double threshold) {
        return new NeutralExpressionCheck(threshold);
    }
}
