/*
 * Checks a face's eye-status measurement against the target and strict ranges of a quality
 * attribute. The constructor accepts only the EYE_STATUS attribute. evaluate builds a fresh check
 * from the same attribute and sets a message only when the value is too low. It also sets two
 * flags for membership in the target and strict ranges. The icon and text colour are fixed
 * resources.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.face.autocapture.quality.ValueRange;

public final class EyeStatusCheck extends AutoCaptureInstruction {

    private final QualityAttribute attribute;

    public EyeStatusCheck(QualityAttribute attribute) {
        // Any other attribute id is rejected, so the copies made in evaluate always carry an
        // eye-status attribute.
        if (attribute.getId() != QualityAttributeId.EYE_STATUS) {
            throw new IllegalArgumentException("Unexpected argument " + attribute.getId());
        }

        this.attribute = attribute;
    }

    @Override
    public AutoCaptureInstruction evaluate(FaceMeasurements measurements) {
        // A new instance is returned on each call, leaving this configured check unchanged for
        // later frames.
        final EyeStatusCheck instruction = new EyeStatusCheck(attribute);
        Integer messageRes = null;
        // The ranges are resolved against the eye status, the lower of the two eyes' values. Only
        // TOO_LOW produces a message.
        switch (attribute.getTargetRange().resolveStatus(measurements.getEyeStatus())) {
            case IN_RANGE:
                break;
            case TOO_LOW:
                messageRes = R.string.dot_face_auto_capture_instruction_eye_status_low;
                break;
        }

        // messageRes stays null for IN_RANGE and for any status not handled by the switch, so a
        // null message together with inTargetRange false is possible.
        instruction.messageRes = messageRes;
        instruction.inTargetRange = attribute.getTargetRange().resolveStatus(measurements.getEyeStatus()) == ValueRange.Status.IN_RANGE;
        // The strict-range flag is resolved separately from the target-range flag, and each is
        // read on its own by callers.
        instruction.inStrictRange = attribute.getStrictRange().resolveStatus(measurements.getEyeStatus()) == ValueRange.Status.IN_RANGE;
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
