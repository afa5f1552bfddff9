/*
 * Immutable authenticity check result: an overall confidence and per-part confidences. Each value
 * must lie in the range 0.0 to 1.0 or be exactly -1.0; anything else is rejected when the object
 * is built. The partial list is exposed through an unmodifiable view.
 */
package com.bribetra.sam.ocr.connector.document;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class LabelCheckAuthenticityResult {
    private final double confidence;
    private final List<Double> partialConfidences;

    private LabelCheckAuthenticityResult(double confidence, List<Double> partialConfidences) {
        // Accepts 0.0 to 1.0 inclusive plus exactly -1.0; -0.5 and 1.2 fail. NaN also fails,
        // because Double.compare ranks it above 1.0.
        if ((Double.compare(confidence, 0.0) < 0 && Double.compare(confidence, -1.0) != 0) ||
                Double.compare(confidence, 1.0) > 0) {
            throw new IllegalArgumentException("'confidence' must be in the range 0.0..1.0 or it's -1");
        }
        // A null list, or a null element that has to be unboxed for Double.compare, throws
        // NullPointerException rather than IllegalArgumentException.
        for (Double partialConfidence : partialConfidences) {
            if ((Double.compare(partialConfidence, 0) < 0 && Double.compare(partialConfidence, -1.0) != 0) ||
                    (Double.compare(partialConfidence, 1) > 0)) {
                throw new IllegalArgumentException("'partialConfidence' must be in the range 0.0..1.0 or it's -1");
            }
        }

        this.confidence = confidence;
        // The view blocks changes made through the getter, but changes to the caller's original
        // list still show through it.
        this.partialConfidences = Collections.unmodifiableList(partialConfidences);
    }

    public static LabelCheckAuthenticityResult of(double confidence, List<Double> partialConfidences) {
        return new LabelCheckAuthenticityResult(confidence, partialConfidences);
    }

    public double getConfidence() {
        return confidence;
    }

    public List<Double> getPartialConfidences() {
        return partialConfidences;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
