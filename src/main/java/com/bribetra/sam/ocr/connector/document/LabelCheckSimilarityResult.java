/*
 * Immutable similarity check result: a confidence in the range 0.0 to 1.0 or exactly -1.0, plus x
 * and y positions.
 */
package com.bribetra.sam.ocr.connector.document;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class LabelCheckSimilarityResult {
    private final double confidence;
    /**
     * The positions have no range check, so any int, including a negative one, is kept.
     */
    private final int xPos;
    private final int yPos;

    private LabelCheckSimilarityResult(double confidence, int xPos, int yPos) {
        // Same rule as in LabelCheckAuthenticityResult: 0.0 to 1.0 inclusive, or exactly -1.0; a
        // NaN confidence is rejected because Double.compare ranks it above 1.0.
        if ((Double.compare(confidence, 0.0) < 0 && Double.compare(confidence, -1.0) != 0) ||
                (Double.compare(confidence, 1.0) > 0)) {
            throw new IllegalArgumentException("'confidence' must be in the range 0.0..1.0 or it's -1");
        }

        this.confidence = confidence;
        this.xPos = xPos;
        this.yPos = yPos;
    }

    public static LabelCheckSimilarityResult of(double confidence, int xPos, int yPos) {
        return new LabelCheckSimilarityResult(confidence, xPos, yPos);
    }

    public double getConfidence() {
        return confidence;
    }

    public int getXPos() {
        return xPos;
    }

    public int getYPos() {
        return yPos;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
