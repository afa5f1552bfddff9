/*
 * Auto-capture instruction for when no face is present, using the shared instruction background,
 * text colour and face-not-present message.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.R;

public final class FaceNotPresentInstruction extends AutoCaptureInstruction {

    @Override
    public final int getIconRes() {
        return R.drawable.face_auto_capture_instruction_background;
    }

    @Override
    public final int getTextColor() {
        return R.color.dot_face_auto_capture_instruction_text;
    }

    @Override
    public final Integer getMessageRes() {
        return R.string.dot_face_auto_capture_instruction_face_not_present;
    }

    @Override
    public final AutoCaptureInstruction evaluate(FaceMeasurements faceMeasurements) {
        // Each evaluation returns a new instruction. Both range flags are true whenever
        // measurements exist and false only for null measurements.
        AutoCaptureInstruction instruction = new FaceNotPresentInstruction();
        instruction.inTargetRange = faceMeasurements != null;
        instruction.inStrictRange = faceMeasurements != null;

        return instruction;
    }

}
