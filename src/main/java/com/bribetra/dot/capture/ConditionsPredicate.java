/*
 * Decides whether a face analysis satisfies the conditions selected by a string.
 */
package com.bribetra.dot.capture;

public interface ConditionsPredicate {
    boolean evaluate(final FaceAnalysis faceAnalysis, final String name);
}
