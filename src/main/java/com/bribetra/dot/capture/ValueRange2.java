/*
 * A closed interval of doubles, from from to to, created through of. The constructor rejects from
 * greater than to, so every instance, including those from withZeroFrom, keeps from at or below
 * to.
 */
package com.bribetra.dot.capture;

import androidx.annotation.NonNull;

public final class ValueRange2 {
    private final double from;
    private final double to;

    public final ValueRange2 withZeroFrom() {
        // Keeps the upper bound and sets the lower to 0. It throws if to is negative, because the
        // constructor rejects 0 > to.
        return new ValueRange2(0.0D, this.to);
    }

    private ValueRange2(double from, double to) {
        if (Double.compare(from, to) > 0) {
            throw new IllegalArgumentException("'from' must not be > 'to'");
        } else {
            this.from = from;
            this.to = to;
        }
    }

    public static ValueRange2 of(double from, double to) {
        return new ValueRange2(from, to);
    }

    public final double getFrom() {
        return this.from;
    }

    public final boolean contains(double value) {
        // Both ends are included: of(2, 5) contains 2 and 5 but not 5.01.
        return Double.compare(value, this.from) >= 0 && Double.compare(value, this.to) <= 0;
    }

    public final boolean isSymmetric() {
        // Compares absolute values only. Example: (-3, 3) is symmetric, and so is (3, 3), while
        // (-2, 3) is not.
        return Double.compare(Math.abs(this.from), Math.abs(this.to)) == 0;
    }

    public final double getLength() {
        return this.to - this.from;
    }

    @NonNull
    @Override
    public final String toString() {
        return "ValueRange{from=" + this.from + ", to=" + this.to + "}";
    }
}
