/*
 * Auto-capture step for head pitch: evaluate compares the measured pitch with the attribute's
 * target range to pick an instruction and set inTargetRange, and with its strict range to set
 * inStrictRange, returning a new step each time.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.face.autocapture.quality.ValueRange;

public final class PitchAngleStep extends AutoCaptureInstruction {

    private final QualityAttribute attribute;

    public PitchAngleStep(QualityAttribute attribute) {
        if (attribute.getId() != QualityAttributeId.PITCH_ANGLE) {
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
    public AutoCaptureInstruction evaluate(FaceMeasurements measurements) {
        final Integer messageRes;
        // TOO_LOW and TOO_HIGH choose the matching instruction text; in range leaves the message
        // null, so no instruction is shown.
        switch (attribute.getTargetRange().resolveStatus(measurements.getPitch())) {
            case TOO_LOW:
                messageRes = R.string.dot_face_auto_capture_instruction_pitch_too_low;
                break;
            case TOO_HIGH:
                messageRes = R.string.dot_face_auto_capture_instruction_pitch_too_high;
                break;
            default:
                messageRes = null;
                break;
        }

        final PitchAngleStep step = new PitchAngleStep(attribute);
        step.messageRes = messageRes;
        step.inTargetRange = attribute.getTargetRange().resolveStatus(measurements.getPitch()) == ValueRange.Status.IN_RANGE;
        // Kept separate from the target check, so a pitch can fall out of the target range yet
        // stay within the strict one.
        step.inStrictRange = attribute.getStrictRange().resolveStatus(measurements.getPitch()) == ValueRange.Status.IN_RANGE;

        return step;
    }

}
