/*
 * Public way to build a CheckSet, whose constructor is package-private.
 */
package com.bribetra.dot.capture;

import java.util.List;

public final class CheckSetFactory {

    public static CheckSet create(final List<FaceQualityRule> checks) {
        return new CheckSet(checks);
    }
}
