/*
 * Construction through of fails fast on null with IllegalArgumentException, while an empty array
 * passes. getBytes returns the held array itself, not a copy.
 */
package com.bribetra.sam.ocr.connector.document;

/**
 * A document template as the native library serializes it.
 */
public final class Template {

    private final byte[] bytes;

    private Template(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("'bytes' must not be null");
        }
        this.bytes = bytes;
    }

    public static Template of(byte[] bytes) {
        return new Template(bytes);
    }

    public byte[] getBytes() {
        return bytes;
    }
}
