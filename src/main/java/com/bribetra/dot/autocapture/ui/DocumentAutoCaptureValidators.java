/*
 * Static factory that wraps a list of detection validators in a new FrameParametersEvaluator; each
 * call builds a fresh evaluator.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.document.autocapture.evaluate.DocumentAutoCaptureDetectionValidator;

import java.util.List;

public final class DocumentAutoCaptureValidators {

    public static FrameParametersEvaluator create(final List<DocumentAutoCaptureDetectionValidator> issueDetectorList) {
        return new FrameParametersEvaluator(issueDetectorList);
    }
}
