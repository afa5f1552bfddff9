/*
 * Maps auto-capture failure reasons to string resources for the on-screen instruction.
 * resourceIdOf takes a list of reason names, such as the names returned by
 * FaceQualityRule.getName, and looks up only the first one. Six lighting-related reasons share one
 * message: high or low brightness, high or low contrast, low sharpness and low unique intensity
 * levels. The map is filled once in the static initializer and cannot be changed afterwards.
 */
package com.bribetra.dot.capture;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.bribetra.dot.face.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public final class InstructionMessages {

    /**
     * The map is keyed by enum constant and never changes after class initialization, so
     * concurrent reads need no locking.
     */
    private static final Map<AutoCaptureFailureReason, Integer> resourceByStatus;

    static {
        final HashMap<AutoCaptureFailureReason, Integer> resources = new HashMap<>();
        resources.put(AutoCaptureFailureReason.BRIGHTNESS_TOO_HIGH, R.string.dot_face_auto_capture_instruction_lighting);
        resources.put(AutoCaptureFailureReason.BRIGHTNESS_TOO_LOW, R.string.dot_face_auto_capture_instruction_lighting);
        resources.put(AutoCaptureFailureReason.CONTRAST_TOO_HIGH, R.string.dot_face_auto_capture_instruction_lighting);
        resources.put(AutoCaptureFailureReason.CONTRAST_TOO_LOW, R.string.dot_face_auto_capture_instruction_lighting);
        resources.put(AutoCaptureFailureReason.FACE_NOT_DETECTED, R.string.dot_face_auto_capture_instruction_face_not_present);
        resources.put(AutoCaptureFailureReason.FACE_OUT_OF_BOUNDS, R.string.dot_face_auto_capture_instruction_face_centering);
        resources.put(AutoCaptureFailureReason.NEUTRAL_EXPRESSION_TOO_HIGH, R.string.dot_face_auto_capture_instruction_expression_neutral_too_high);
        resources.put(AutoCaptureFailureReason.NEUTRAL_EXPRESSION_TOO_LOW, R.string.dot_face_auto_capture_instruction_expression_neutral_too_low);
        resources.put(AutoCaptureFailureReason.PITCH_TOO_HIGH, R.string.dot_face_auto_capture_instruction_pitch_too_high);
        resources.put(AutoCaptureFailureReason.PITCH_TOO_LOW, R.string.dot_face_auto_capture_instruction_pitch_too_low);
        resources.put(AutoCaptureFailureReason.SHARPNESS_TOO_LOW, R.string.dot_face_auto_capture_instruction_lighting);
        resources.put(AutoCaptureFailureReason.SIZE_TOO_LARGE, R.string.dot_face_auto_capture_instruction_face_too_close);
        resources.put(AutoCaptureFailureReason.SIZE_TOO_SMALL, R.string.dot_face_auto_capture_instruction_face_too_far);
        resources.put(AutoCaptureFailureReason.UNIQUE_INTENSITY_LEVELS_TOO_LOW, R.string.dot_face_auto_capture_instruction_lighting);
        resources.put(AutoCaptureFailureReason.YAW_TOO_LEFT, R.string.dot_face_auto_capture_instruction_yaw_too_left);
        resources.put(AutoCaptureFailureReason.YAW_TOO_RIGHT, R.string.dot_face_auto_capture_instruction_yaw_too_right);

        resourceByStatus = Collections.unmodifiableMap(resources);
    }

    @Nullable
    public static Integer resourceIdOf(List<String> status) {
        // An empty list means there is nothing to show, and the result is null.
        if (status.isEmpty()) {
            return null;
        }

        // Only the first entry counts. Example: ["PITCH_TOO_LOW", "YAW_TOO_LEFT"] gives the
        // pitch-too-low message. valueOf throws IllegalArgumentException for a string that is not
        // a constant name. A constant missing from the map yields null.
        final AutoCaptureFailureReason failure = AutoCaptureFailureReason.valueOf(status.get(0));
        return resourceByStatus.get(failure);
    }

}
