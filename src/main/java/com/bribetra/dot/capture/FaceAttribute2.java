/*
 * Immutable pairing of an attribute descriptor with a value the caller has already normalized;
 * nothing here checks that value against the descriptor's range. The constructor is private, so
 * instances are built only through create.
 */
package com.bribetra.dot.capture;

public final class FaceAttribute2 {

    private final AttributeDescriptor descriptor;
    private final double normalizedValue;

    public static FaceAttribute2 create(AttributeDescriptor descriptor, double normalizedValue) {
        return new FaceAttribute2(descriptor, normalizedValue);
    }

    private FaceAttribute2(AttributeDescriptor descriptor, double normalizedValue) {
        this.descriptor = descriptor;
        this.normalizedValue = normalizedValue;
    }

    public AttributeDescriptor getDescriptor() {
        return descriptor;
    }

    public double getNormalizedValue() {
        return normalizedValue;
    }

    @Override public String toString() {
        return "FaceAttribute{" +
              "descriptor=" + descriptor +
              ", normalizedValue=" + normalizedValue +
              '}';
    }
}
