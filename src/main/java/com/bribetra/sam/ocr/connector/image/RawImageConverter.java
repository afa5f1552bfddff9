/*
 * Copies a RawImage's bytes into newly allocated JNA native memory and wraps them, together with
 * width and height, in a SamColorImage for native calls.
 */
package com.bribetra.sam.ocr.connector.image;

import com.bribetra.sam.ocr.connector.dto.RawImage;
import com.bribetra.sam.ocr.connector.jnawrapper.struct.SamColorImage;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

/**
 * The raw image converter.
 */
public class RawImageConverter {

    private RawImageConverter() {
    }

    /**
     * Convert raw image to C structure.
     *
     * @param rawImage raw image
     * @return C structure
     */
    public static SamColorImage convertToSamColorImage(RawImage rawImage) {
        if (rawImage == null) {
            throw new IllegalArgumentException("'rawImage' must not be null");
        }
        // The native buffer is a copy, so native code writing into it leaves the RawImage's array
        // unchanged; the RawImage invariant guarantees a non-zero length here.
        Pointer pointer = new Memory(rawImage.getBytes().length);
        pointer.write(0, rawImage.getBytes(), 0, rawImage.getBytes().length);

        SamColorImage samImage = new SamColorImage();
        samImage.width = rawImage.getWidth();
        samImage.height = rawImage.getHeight();
        samImage.imageArray = pointer;

        return samImage;
    }
}
