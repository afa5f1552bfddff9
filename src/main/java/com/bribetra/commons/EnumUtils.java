/*
 * Groups a contract for enum constants matched against integer codes; the private constructor
 * keeps the holder itself from being instantiated.
 */
package com.bribetra.commons;

/**
 * Helpers for enums that stand for outside integer codes.
 */
public final class EnumUtils {

    /**
     * An enum constant that can tell whether it stands for a given integer code.
     */
    public interface IntComparable {

        boolean equalsInt(int value);
    }

    private EnumUtils() {
    }
}
