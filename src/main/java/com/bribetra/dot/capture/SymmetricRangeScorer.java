/*
 * Scores a value by its absolute size within a symmetric range. A value outside the range, a range
 * that is not symmetric, or an absolute value outside the non-negative range raises
 * IllegalArgumentException.
 */
package com.bribetra.dot.capture;

public final class SymmetricRangeScorer extends ValueRangeMapper {
    @Override
    public final double normalize(float value, ValueRange2 sourceRange) {
        if (!sourceRange.contains(value)) {
            throw new IllegalArgumentException("Value: "+value+" is out of range: "+sourceRange);
        }
        if (!sourceRange.isSymmetric()) {
            throw new IllegalArgumentException("Range: "+sourceRange+" is not symmetric.");
        }

        float absValue = Math.abs(value);
        ValueRange2 positiveRange = sourceRange.withZeroFrom();

        if (!positiveRange.contains(absValue)) {
            throw new IllegalArgumentException("Value: "+absValue+" is out of range: "+positiveRange);
        }
        // If positiveRange starts at 0 with length 180, a value of -45 scores 1 - 45/180 = 0.75,
        // and 0 scores 1.
        return 1.0 - (((double)absValue - positiveRange.getFrom())/positiveRange.getLength());
    }
}
