/*
 * Maps MRZ type names to integer codes and those codes to scale ratios. fromName accepts exactly
 * "TD1", "TD2", "TD3" or "UNIVERSAL" (case-sensitive) and returns 1 to 4; for example, "TD3" gives
 * 3, which gives 0.93. A null name throws NullPointerException, and an unknown name throws
 * IllegalArgumentException.
 */
package com.bribetra.dot.autocapture.ui;

import java.util.Objects;

public final class TravelDocumentMrzScaleTypes {

    public static double getScaleRatio(final int value) {
        switch (value) {
            case 1:
                return 0.67d;
            case 2:
                return 0.71d;
            case 3:
                return 0.93d;
            case 4:
                return 0.8d;
            default:
                // Throwing null raises NullPointerException, so any code outside 1 to 4 fails
                // here.
                throw null;
        }
    }

    public static int fromName(final String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("TD1")) {
            return 1;
        }
        if (name.equals("TD2")) {
            return 2;
        }
        if (name.equals("TD3")) {
            return 3;
        }
        if (name.equals("UNIVERSAL")) {
            return 4;
        }
        throw new IllegalArgumentException(
                "No enum constant com.bribetra.dot.document.mrz.TravelDocumentMrzScaleType."
                        + name);
    }
}
