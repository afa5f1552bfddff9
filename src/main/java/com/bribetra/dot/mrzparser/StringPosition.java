/*
 * Immutable span on one MRZ line, compared by value and made only through of(). Indices are stored
 * without checks, so a start after the end is kept as given.
 */
package com.bribetra.dot.mrzparser;

import java.util.Objects;

/**
 * A run of characters on one MRZ line: line index and the first and last character index, both
 * inclusive.
 */
public final class StringPosition {

    private final int lineIndex;
    private final int startIndex;
    private final int endIndex;

    private StringPosition(int lineIndex, int startIndex, int endIndex) {
        this.lineIndex = lineIndex;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * For example, of(1, 0, 8) covers characters 0 through 8, nine in all.
     */
    public static StringPosition of(int lineIndex, int startIndex, int endIndex) {
        return new StringPosition(lineIndex, startIndex, endIndex);
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Equal when all three indices match. hashCode() hashes the same three, so equal positions can
     * serve as map keys.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test also returns false for null.
        if (!(o instanceof StringPosition)) {
            return false;
        }
        StringPosition that = (StringPosition) o;
        return lineIndex == that.lineIndex && startIndex == that.startIndex && endIndex == that.endIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(lineIndex, startIndex, endIndex);
    }

    @Override
    public String toString() {
        return "StringPosition{" +
            "lineIndex=" + lineIndex +
            ", startIndex=" + startIndex +
            ", endIndex=" + endIndex +
            '}';
    }
}
