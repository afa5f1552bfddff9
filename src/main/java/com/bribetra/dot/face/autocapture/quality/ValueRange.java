/*
 * Immutable closed interval that rejects a reversed pair on construction and classifies values
 * against its bounds.
 */
package com.bribetra.dot.face.autocapture.quality;

import java.io.Serializable;

/**
 * Closed interval [min, max] of a quality value.
 */
public final class ValueRange implements Serializable {

    private final double min;
    private final double max;

    private ValueRange(final double min, final double max) {
        // Equal bounds are allowed and make a single-value range.
        if (min > max) {
            throw new IllegalArgumentException("'min' must not be > 'max'");
        }
        this.min = min;
        this.max = max;
    }

    public static ValueRange of(final double min, final double max) {
        return new ValueRange(min, max);
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    /**
     * Where the value lies against the range: below it, in it (bounds included) or above it.
     */
    public Status resolveStatus(final double value) {
        // For [0.2, 0.8], 0.1 is TOO_LOW, 0.2 and 0.8 are IN_RANGE, and 0.9 is TOO_HIGH.
        if (value < min) {
            return Status.TOO_LOW;
        }
        return value > max ? Status.TOO_HIGH : Status.IN_RANGE;
    }

    @Override
    public String toString() {
        return "ValueRange{min=" + min + ", max=" + max + "}";
    }

    public enum Status {
        IN_RANGE,
        TOO_LOW,
        TOO_HIGH
    }
}
