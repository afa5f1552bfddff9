/*
 * Immutable score-and-flag pair, which other attribute types extend through the protected
 * constructor.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;

/**
 * One evaluated face attribute: its score (0..1 for normalized attributes) and whether the
 * conditions its evaluation rests on were met (true when it has none).
 */
public class FaceAttribute {

    /**
     * Kept as given; no range is enforced, even for normalized attributes.
     */
    private final double score;

    private final boolean preconditionsMet;

    protected FaceAttribute(final double score, final boolean preconditionsMet) {
        this.score = score;
        this.preconditionsMet = preconditionsMet;
    }

    @NonNull
    public static FaceAttribute of(final double score) {
        return new FaceAttribute(score, true);
    }

    @NonNull
    public static FaceAttribute of(final double score, final boolean preconditionsMet) {
        return new FaceAttribute(score, preconditionsMet);
    }

    public double getScore() {
        return score;
    }

    public boolean isPreconditionsMet() {
        return preconditionsMet;
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{score=" + score + ", preconditionsMet=" + preconditionsMet + "}";
    }
}
