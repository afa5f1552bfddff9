/*
 * Checks a face's background-uniformity measurement against the target and strict ranges of a
 * quality attribute, and reports the result as a new instruction. The constructor accepts only the
 * BACKGROUND_UNIFORMITY attribute. evaluate builds a fresh check from the same attribute and fills
 * in its message resource and its two range flags. The icon and text colour are fixed resources.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.face.autocapture.quality.ValueRange;

public final class BackgroundUniformityCheck extends AutoCaptureInstruction {

    private final QualityAttribute attribute;

    public BackgroundUniformityCheck(QualityAttribute attribute) {
        // Any other attribute id is rejected, so every instance, including the copies made by
        // evaluate, carries a background-uniformity attribute.
        if (attribute.getId() != QualityAttributeId.BACKGROUND_UNIFORMITY) {
            throw new IllegalArgumentException("Unexpected argument " + attribute.getId());
        }
        this.attribute = attribute;
    }

    @Override
    public AutoCaptureInstruction evaluate(FaceMeasurements measurements) {
        // The measurement has to be computed upstream; a null value here means it was never
        // produced for this frame, and evaluate throws before anything else runs.
        if (measurements.getBackgroundUniformity() == null) {
            throw new IllegalStateException("Background Uniformity is not being calculated.");
        }

        // evaluate returns a new instance rather than changing this one, so the configured check
        // can be evaluated again on later frames.
        final BackgroundUniformityCheck instruction = new BackgroundUniformityCheck(attribute);
        Integer messageRes = null;
        // Only TOO_LOW yields a message; IN_RANGE and any other status leave messageRes null.
        switch (attribute.getTargetRange().resolveStatus(measurements.getBackgroundUniformity())) {
            case IN_RANGE:
                break;
            case TOO_LOW:
                messageRes = R.string.dot_face_auto_capture_instruction_background_nonuniform;
                break;
        }

        instruction.messageRes = messageRes;
        // The two flags are worked out independently of the message, so callers read inTargetRange
        // and inStrictRange rather than inferring them from messageRes.
        instruction.inTargetRange = attribute.getTargetRange().resolveStatus(measurements.getBackgroundUniformity()) == ValueRange.Status.IN_RANGE;
        instruction.inStrictRange = attribute.getStrictRange().resolveStatus(measurements.getBackgroundUniformity().doubleValue()) == ValueRange.Status.IN_RANGE;
        return instruction;
    }

    @Override
    public int getIconRes() {
        return R.drawable.face_auto_capture_instruction_background;
    }

    @Override
    public int getTextColor() {
        return R.color.dot_face_auto_capture_instruction_text;
    }

}
