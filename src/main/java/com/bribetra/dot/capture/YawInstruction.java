/*
 * Auto-capture instruction for head yaw, built around the yaw quality attribute. Each evaluation
 * returns a new instruction. Its message tells the user which way to turn when yaw leaves the
 * target range. Its flags say whether yaw lies in the target range and in the strict range.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.face.autocapture.quality.ValueRange;

public final class YawInstruction extends AutoCaptureInstruction {

    private final QualityAttribute attribute;

    /**
     * Only a YAW_ANGLE attribute is accepted; any other id throws IllegalArgumentException.
     */
    public YawInstruction(QualityAttribute attribute) {
        if (attribute.getId() != QualityAttributeId.YAW_ANGLE) {
            throw new IllegalArgumentException("Unexpected argument " + attribute.getId());
        } else {
            this.attribute = attribute;
        }
    }

    @Override
    public final int getIconRes() {
        return R.drawable.face_auto_capture_instruction_background;
    }

    @Override
    public final int getTextColor() {
        return R.color.dot_face_auto_capture_instruction_text;
    }

    @Override
    public final AutoCaptureInstruction evaluate(FaceMeasurements faceMeasurements) {
        Integer message;
        // Yaw below the target range gives the too-left message and yaw above it gives the
        // too-right message. Yaw in range gives no message. The measurements must be non-null.
        switch (this.attribute.getTargetRange().resolveStatus(faceMeasurements.getYaw())) {
            case TOO_LOW:
                message = R.string.dot_face_auto_capture_instruction_yaw_too_left;
                break;
            case TOO_HIGH:
                message = R.string.dot_face_auto_capture_instruction_yaw_too_right;
                break;
            default:
                message = null;
                break;
        }

        AutoCaptureInstruction instruction = new YawInstruction(this.attribute);
        instruction.messageRes = message;
        ValueRange.Status targetStatus = this.attribute.getTargetRange().resolveStatus(faceMeasurements.getYaw());
        instruction.inTargetRange = targetStatus == ValueRange.Status.IN_RANGE;
        // The strict flag is set from its own range, separately from the target flag.
        ValueRange.Status strictStatus = this.attribute.getStrictRange().resolveStatus(faceMeasurements.getYaw().doubleValue());
        instruction.inStrictRange = strictStatus == ValueRange.Status.IN_RANGE;
        return instruction;
    }
}
