/*
 * Lists four clockwise rotations whose ids 0 to 3 are handed to the native image conversion.
 */
package com.bribetra.sam.ocr.connector.image;

/**
 * The image rotation to apply.
 */
public enum ImageRotation {
    NO_ROTATION(0),
    CLOCKWISE_90(1),
    CLOCKWISE_180(2),
    CLOCKWISE_270(3),
    ;

    private final int id;

    ImageRotation(int rotationId) {
        this.id = rotationId;
    }

    public int getId() {
        return id;
    }
}
