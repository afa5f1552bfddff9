/*
 * Chooses what the capture overlay shows for one sequencer state: while capturing it shows a fixed
 * stay-still prompt, and otherwise it shows the current instruction's own message, colors, icon
 * and duration. In both cases the eye distance and face center come from the measurements, and the
 * given layout and state are passed through.
 */
package com.bribetra.dot.face.autocapture;

import com.bribetra.dot.capture.AutoCaptureInstruction;
import com.bribetra.dot.capture.CaptureSequencer;
import com.bribetra.dot.capture.FaceMeasurements;
import com.bribetra.dot.capture.FaceRegion;
import com.bribetra.dot.capture.ImageScaleLayout;
import com.bribetra.dot.face.R;

final class CaptureInstructionFactory {

    static FaceRegion buildInstruction(CaptureSequencer.CaptureState state, AutoCaptureInstruction instruction, FaceMeasurements measurements, ImageScaleLayout layout) {
        // The CAPTURING branch never reads the instruction; it uses a duration of 100 and the
        // stay-still resources.
        if (state == CaptureSequencer.CaptureState.CAPTURING) {
            return new FaceRegion(
                    measurements != null ? Integer.valueOf(measurements.getKeypoints().getEyeDistance()) : null,
                    measurements != null ? measurements.getKeypoints().getFaceCenter() : null,
                    100,
                    R.color.dot_face_auto_capture_circle_outline,
                    R.string.dot_face_auto_capture_instruction_candidate_selection,
                    R.color.dot_face_auto_capture_instruction_text_stay_still,
                    R.drawable.face_auto_capture_instruction_background_stay_still,
                    layout,
                    state
            );
        } else if (instruction.getMessageRes() != null) {
            // Every other state copies the instruction's values as they are.
            return new FaceRegion(
                    measurements != null ? Integer.valueOf(measurements.getKeypoints().getEyeDistance()) : null,
                    measurements != null ? measurements.getKeypoints().getFaceCenter() : null,
                    instruction.getDuration(),
                    instruction.getOutlineColorRes(),
                    instruction.getMessageRes(),
                    instruction.getTextColor(),
                    instruction.getIconRes(),
                    layout,
                    state
            );
        } else {
            // A non-capturing state whose instruction has no message resource cannot be shown, so
            // it fails here.
            throw new IllegalStateException("Invalid capture state resId " + instruction);
        }
    }
}
