/*
 * Maps the first failed validator identifier to a string resource for the on-screen instruction.
 * Each identifier is converted to a DocumentAutoCaptureIssue by enum name and looked up in a fixed
 * table built once when the class loads.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.document.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ValidatorMessageMapper {

    private static final Map<DocumentAutoCaptureIssue, Integer> messageResourceIds;

    static {
        HashMap<DocumentAutoCaptureIssue, Integer> resources = new HashMap<>();

        resources.put(DocumentAutoCaptureIssue.BRIGHTNESS_TOO_HIGH, R.string.dot_document_auto_capture_instruction_brightness_too_high);
        resources.put(DocumentAutoCaptureIssue.BRIGHTNESS_TOO_LOW, R.string.dot_document_auto_capture_instruction_brightness_too_low);
        resources.put(DocumentAutoCaptureIssue.DOCUMENT_DOES_NOT_FIT_PLACEHOLDER, R.string.dot_document_auto_capture_instruction_document_does_not_fit_placeholder);
        resources.put(DocumentAutoCaptureIssue.DOCUMENT_NOT_DETECTED, R.string.dot_document_auto_capture_instruction_document_not_detected);
        resources.put(DocumentAutoCaptureIssue.DOCUMENT_OUT_OF_BOUNDS, R.string.dot_document_auto_capture_instruction_document_out_of_bounds);
        resources.put(DocumentAutoCaptureIssue.SIZE_TOO_SMALL, R.string.dot_document_auto_capture_instruction_size_too_small);

        resources.put(DocumentAutoCaptureIssue.HOTSPOTS_SCORE_TOO_HIGH, R.string.dot_document_auto_capture_instruction_hotspots_score_too_high);
        resources.put(DocumentAutoCaptureIssue.MRZ_NOT_VALID, R.string.dot_document_auto_capture_instruction_mrz_not_valid);

        resources.put(DocumentAutoCaptureIssue.SHARPNESS_TOO_LOW, R.string.dot_document_auto_capture_instruction_sharpness_too_low);

        // Wrapped read-only so the shared static table cannot change after initialization.
        messageResourceIds = Collections.unmodifiableMap(resources);
    }

    public static Integer findMessageResourceId(List<String> validatorResultCodes) {
        // No failures means no instruction, so callers get null.
        if (validatorResultCodes.isEmpty()) {
            return null;
        }
        // Only the first code counts, so validator order decides which message wins. valueOf
        // throws IllegalArgumentException for a name that is not an issue constant, and an issue
        // absent from the table yields null.
        DocumentAutoCaptureIssue code = DocumentAutoCaptureIssue.valueOf(validatorResultCodes.get(0));
        return messageResourceIds.get(code);
    }

}
