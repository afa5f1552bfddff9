/*
 * Immutable search hit that pairs a non-negative gallery template index with a score in the range
 * 0.0 to 1.0 inclusive.
 */
package com.bribetra.sam.ocr.connector.document;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class FindResult {

    private final int galleryTemplateIndex;
    private final double score;

    private FindResult(int galleryTemplateIndex, double score) {
        // Only negatives are rejected; no upper bound is checked against any gallery size.
        if (galleryTemplateIndex < 0) {
            throw new IllegalArgumentException("'galleryTemplateIndex' must not be less than 0");
        }

        // Both ends are inclusive; because Double.compare ranks NaN above 1.0, a NaN score is
        // rejected.
        if (Double.compare(score, 0.0) < 0 || Double.compare(score, 1.0) > 0) {
            throw new IllegalArgumentException("'score' must be in the range 0.0..1.0");
        }

        this.galleryTemplateIndex = galleryTemplateIndex;
        this.score = score;
    }

    public static FindResult of(int galleryTemplateIndex, double score) {
        return new FindResult(galleryTemplateIndex, score);
    }

    public int getGalleryTemplateIndex() {
        return galleryTemplateIndex;
    }

    public double getScore() {
        return score;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
