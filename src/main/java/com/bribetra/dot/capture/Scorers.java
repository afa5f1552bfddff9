/*
 * Shared scorer instances; FaceAdapter normalizes attribute values with defaultScorer.
 */
package com.bribetra.dot.capture;

public final class Scorers {
    public static final ValueRangeMapper defaultScorer = new ValueRangeMapper();
    public static final SymmetricRangeScorer symmetricScorer = new SymmetricRangeScorer();
}
