/*
 * FaceAttribute subtype for glasses. It offers only the two-argument of(), so callers always state
 * the precondition flag; it prints as Glasses{...}.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;

/**
 * The glasses attribute: a score and whether its preconditions were met.
 */
public final class Glasses extends FaceAttribute {

    private Glasses(final double score, final boolean preconditionsMet) {
        super(score, preconditionsMet);
    }

    @NonNull
    public static Glasses of(final double score, final boolean preconditionsMet) {
        return new Glasses(score, preconditionsMet);
    }
}
