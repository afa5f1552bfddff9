/*
 * Checks a face's distance from centre against the target and strict ranges of a position quality
 * attribute. The constructor accepts only the POSITION attribute. evaluate builds a fresh check
 * and sets both range flags. Unlike the other instruction checks, it sets the centering message
 * every time, even when the distance is in range. The icon and text colour are fixed resources.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.face.autocapture.quality.ValueRange;

public final class PositionCheck extends AutoCaptureInstruction {

    private final QualityAttribute attribute;

    public PositionCheck(QualityAttribute attribute) {
        // Any other attribute id is rejected, so the copies made in evaluate always carry the
        // position attribute.
        if (attribute.getId() != QualityAttributeId.POSITION) {
            throw new IllegalArgumentException("Unexpected argument " + attribute.getId());
        }

        this.attribute = attribute;
    }

    @Override
    public AutoCaptureInstruction evaluate(FaceMeasurements measurements) {
        // A new instance is returned on each call, leaving the configured check reusable.
        final PositionCheck instruction = new PositionCheck(attribute);

        instruction.inTargetRange = attribute.getTargetRange().resolveStatus(measurements.getCenterDistance()) == ValueRange.Status.IN_RANGE;
        instruction.inStrictRange = attribute.getStrictRange().resolveStatus(measurements.getCenterDistance()) == ValueRange.Status.IN_RANGE;
        instruction.messageRes = R.string.dot_face_auto_capture_instruction_face_centering;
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
