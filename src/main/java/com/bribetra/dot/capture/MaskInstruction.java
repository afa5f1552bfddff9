/*
 * Auto-capture instruction for the MASK quality attribute. evaluate returns a new instruction with
 * flags for whether the mask value lies in the target range and in the strict range.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.face.autocapture.quality.ValueRange;

public final class MaskInstruction extends AutoCaptureInstruction {

    private final QualityAttribute attribute;

    public MaskInstruction(final QualityAttribute attribute) {
        // Any other attribute id fails at construction rather than during evaluation.
        if (attribute.getId() != QualityAttributeId.MASK) {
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
    public AutoCaptureInstruction evaluate(final FaceMeasurements measurements) {
        // A new instance per call leaves this one unchanged for later evaluations.
        final MaskInstruction instruction = new MaskInstruction(this.attribute);

        // The mask value is the measurement used; above the target range shows the mask message.
        instruction.setMessageRes(this.attribute.getTargetRange().resolveStatus(measurements.getMask()) == ValueRange.Status.TOO_HIGH ?
            R.string.dot_face_auto_capture_instruction_mask_present : null);
        // Each flag is true only for IN_RANGE. TOO_HIGH and TOO_LOW both leave it false.
        instruction.setInTargetRange(
            this.attribute.getTargetRange().resolveStatus(measurements.getMask()) == ValueRange.Status.IN_RANGE);
        instruction.setInStrictRange(
            this.attribute.getStrictRange().resolveStatus(measurements.getMask()) == ValueRange.Status.IN_RANGE);

        return instruction;
    }

}
