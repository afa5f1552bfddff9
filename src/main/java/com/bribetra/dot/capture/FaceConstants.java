/*
 * Exposes the default mode, fixed at zero in the static initializer.
 */
package com.bribetra.dot.capture;

public final class FaceConstants {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
        "dot-face:".concat("b5");
    }
}
