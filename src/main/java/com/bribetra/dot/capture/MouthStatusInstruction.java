/*
 * Turns a face's mouth-status measurement into a user instruction, judged against a
 * QualityAttribute that must be MOUTH_STATUS. evaluate leaves this instance unchanged and returns
 * a fresh one that carries the message and two range flags, so the same instruction can be
 * evaluated again on every frame.
 */
package com.bribetra.dot.capture;

import androidx.annotation.StringRes;

import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.face.autocapture.quality.ValueRange;

/**
 * Instruct the user about the status of their mouth.
 */
public final class MouthStatusInstruction extends AutoCaptureInstruction
{
    private final QualityAttribute attribute;

    public MouthStatusInstruction(final QualityAttribute attribute)
    {
        // Any other attribute is rejected here, so evaluate can assume that both of its ranges
        // describe mouth status.
        if(attribute.getId() != QualityAttributeId.MOUTH_STATUS)
        {
            throw new IllegalArgumentException("Unexpected argument "+attribute.getId());
        }

        this.attribute = attribute;
    }

    @Override
    public final AutoCaptureInstruction evaluate(final FaceMeasurements measurements)
    {
        @StringRes
        Integer message = null;

        // Only TOO_LOW yields a message; every other status leaves messageRes null.
        switch (attribute.getTargetRange().resolveStatus(measurements.getMouthStatus())) {
            case TOO_LOW:
                message = R.string.dot_face_auto_capture_instruction_mouth_status_low;
                break;
        }

        final MouthStatusInstruction instruction = new MouthStatusInstruction(this.attribute);
        instruction.messageRes = message;
        instruction.inTargetRange = attribute.getTargetRange().resolveStatus(measurements.getMouthStatus()) == ValueRange.Status.IN_RANGE;
        // The two flags are computed independently from the target range and the strict range,
        // each from the same measurement.
        instruction.inStrictRange = attribute.getStrictRange().resolveStatus(measurements.getMouthStatus()) == ValueRange.Status.IN_RANGE;
        return instruction;
    }

    @Override
    public final int getIconRes()
    {
        return R.drawable.face_auto_capture_instruction_background;
    }

    @Override
    public final int getTextColor()
    {
        return R.color.dot_face_auto_capture_instruction_text;
    }
}
