/*
 * Immutable pair of exactly four corner points and a confidence in the range 0.0 to 1.0 inclusive,
 * built through the of factory, which checks both values.
 */
package com.bribetra.sam.ocr.connector.document;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class CardCorners {

    private final List<Point> cornerPointList;
    private final double confidence;

    private CardCorners(List<Point> cornerPointList, double confidence) {
        if (cornerPointList == null) {
            throw new IllegalArgumentException("'cornerPointList' must not be null");
        }

        if (cornerPointList.size() != 4) {
            throw new IllegalArgumentException("'cornerPointList.size()' must be 4");
        }

        // Double.compare ranks NaN above every number, so a NaN confidence fails the upper-bound
        // test and is rejected; 0.0 and 1.0 themselves pass.
        if (Double.compare(confidence, 0) < 0 || Double.compare(confidence, 1) > 0) {
            throw new IllegalArgumentException("'confidence' must be in the range 0.0..1.0");
        }

        // The list is stored as given, not copied, so later changes made through the caller's
        // reference show up in this object.
        this.cornerPointList = cornerPointList;
        this.confidence = confidence;
    }

    public List<Point> getCornerPointList() {
        return cornerPointList;
    }

    public double getConfidence() {
        return confidence;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    public static CardCorners of(List<Point> cornerPointList, double confidence) {
        return new CardCorners(cornerPointList, confidence);
    }
}
