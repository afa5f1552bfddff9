/*
 * Auto-capture instruction for the GLASS_STATUS quality attribute. evaluate builds a fresh
 * instruction from the current measurements. It sets a glasses message when the value is above the
 * target range, and flags whether the value lies in the target range and in the strict range.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.face.autocapture.quality.ValueRange;

public final class GlassStatusInstruction extends AutoCaptureInstruction {

    private final QualityAttribute attribute;

    public GlassStatusInstruction(final QualityAttribute attribute) {
        // Any other attribute id fails here at construction, not later during evaluation.
        if (attribute.getId() != QualityAttributeId.GLASS_STATUS) {
            throw new IllegalArgumentException("Unexpected argument " + attribute.getId());
        }

        this.attribute = attribute;
    }

    @Override
    public int getIconRes() {
        return R.drawable.face_auto_capture_instruction_background;
    }

    @Override
    public int getTextColor() {
        return R.color.dot_face_auto_capture_instruction_text;
    }

    @Override
    public AutoCaptureInstruction evaluate(final FaceMeasurements attributes) {
        // The glass-status value is the measurement used here; without it evaluation fails.
        if (attributes.getGlassStatus() == null) {
            throw new IllegalStateException("Glass status is not being calculated.");
        }

        // A new instance per call leaves this one unchanged, so it can be evaluated again on later
        // measurements.
        final GlassStatusInstruction instruction = new GlassStatusInstruction(this.attribute);

        // Only TOO_HIGH maps to a message. Any other status, in range or too low, sets it to null.
        instruction.setMessageRes(switch (this.attribute.getTargetRange().resolveStatus(attributes.getGlassStatus())) {
            case TOO_HIGH -> R.string.dot_face_auto_capture_instruction_glasses_present;
            default -> null;
        });

        // The target range is resolved on the boxed value and the strict range on its double
        // value. Each flag is true only for IN_RANGE.
        instruction.setInTargetRange(this.attribute.getTargetRange().resolveStatus(attributes.getGlassStatus()) == ValueRange.Status.IN_RANGE);
        instruction.setInStrictRange(
            this.attribute.getStrictRange().resolveStatus(attributes.getGlassStatus().doubleValue()) == ValueRange.Status.IN_RANGE);

        return instruction;
    }

}
