/*
 * Runs every configured detection validator against one frame's parameters and gathers the
 * identifiers of the validators that reject it, in list order.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.document.autocapture.evaluate.DocumentAutoCaptureDetectionValidator;
import com.bribetra.dot.document.autocapture.evaluate.DocumentAutoCaptureFrameParameters;

import java.util.ArrayList;
import java.util.List;

public final class FrameParametersEvaluator {

    private final List<DocumentAutoCaptureDetectionValidator> validators;

    FrameParametersEvaluator(List<DocumentAutoCaptureDetectionValidator> validators) {
        this.validators = validators;
    }

    public final ArrayList<String> collectFailedIdentifiers(DocumentAutoCaptureFrameParameters parameters) {
        ArrayList<String> failedIdentifiers = new ArrayList<>();

        // All validators run even after one fails, so list order decides which identifier comes
        // first; an empty result means the frame passed.
        for (DocumentAutoCaptureDetectionValidator validator : validators) {
            if (!validator.validate(parameters)) {
                failedIdentifiers.add(validator.getIdentifier());
            }
        }

        return failedIdentifiers;
    }

}
