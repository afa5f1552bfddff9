/*
 * Immutable holder of a non-empty byte array that can be copied into native memory for JNA calls.
 */
package com.bribetra.sam.ocr.connector.document;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;

public final class FeatureModel {

    private final byte[] bytes;

    private FeatureModel(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("'bytes' must not be null");
        }

        // An empty array is rejected, so toByteReference never allocates a zero-length buffer.
        if (bytes.length == 0) {
            throw new IllegalArgumentException("'bytes.length' must not be 0");
        }

        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        // Prints only the array length, which keeps large model blobs out of log output.
        return "FeatureModel{" +
                "bytes.length=" + bytes.length +
                '}';
    }

    public static FeatureModel of(byte[] bytes) {
        return new FeatureModel(bytes);
    }

    /**
     * Each call allocates fresh native Memory, copies every byte into it, and returns a
     * ByteByReference pointing at its first byte.
     */
    public ByteByReference toByteReference() {
        final Pointer bufferPointer = new Memory(bytes.length);
        bufferPointer.write(0, bytes, 0, bytes.length);
        final ByteByReference byteReference = new ByteByReference();
        byteReference.setPointer(bufferPointer);
        return byteReference;
    }

}
