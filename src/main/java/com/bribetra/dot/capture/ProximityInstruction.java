package com.bribetra.dot.capture;

import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.face.autocapture.quality.ValueRange;

/**
 * {@link AutoCaptureInstruction} that prompts to move the face closer or further, based on the proximity quality attribute.
 */
public final class ProximityInstruction extends AutoCaptureInstruction {

    private final QualityAttribute attribute;

    /**
     * Only attributes with the PROXIMITY id are accepted; any other id throws
     * IllegalArgumentException.
     */
    public ProximityInstruction(QualityAttribute proximityQualityAttribute) {
        if (proximityQualityAttribute.getId() != QualityAttributeId.PROXIMITY) {
            throw new IllegalArgumentException("Unexpected argument " + proximityQualityAttribute.getId());
        }
        this.attribute = proximityQualityAttribute;
    }

    @Override
    public final AutoCaptureInstruction evaluate(FaceMeasurements validation) {
        // Stays as the centering message when the value is in range.
        int text = R.string.dot_face_auto_capture_instruction_face_centering;
        final ProximityInstruction result = new ProximityInstruction(attribute);
        // Both range flags and the message are decided from the eye distance scale, which is 0.5 at
        // the target eye distance and falls as the face grows.
        result.inTargetRange = attribute.getTargetRange().resolveStatus(validation.getEyeDistanceScale()) == ValueRange.Status.IN_RANGE;
        result.inStrictRange = attribute.getStrictRange().resolveStatus(validation.getEyeDistanceScale()) == ValueRange.Status.IN_RANGE;

        switch (attribute.getTargetRange().resolveStatus(validation.getEyeDistanceScale())) {
            case IN_RANGE:
                break;
            // A value below the target range (a face too large) produces the too-close message, and a
            // value above it produces too-far.
            case TOO_LOW:
                text = R.string.dot_face_auto_capture_instruction_face_too_close;
                break;
            case TOO_HIGH:
                text = R.string.dot_face_auto_capture_instruction_face_too_far;
                break;
        }
        result.messageRes = text;

        return result;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.face_auto_capture_instruction_background;
    }

    @Override
    public final int getTextColor() {
        return R.color.dot_face_auto_capture_instruction_text;
    }

}
