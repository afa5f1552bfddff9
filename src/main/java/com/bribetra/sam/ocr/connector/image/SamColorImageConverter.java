package com.bribetra.sam.ocr.connector.image;

import com.bribetra.sam.ocr.connector.dto.RawImage;
import com.bribetra.sam.ocr.connector.jnawrapper.struct.SamColorImage;

/**
 * The C structure converter.
 */
public class SamColorImageConverter {

    private SamColorImageConverter() {
    }

    /**
     * Convert C structure to raw image.
     *
     * @param samColorImage C structure
     * @return raw image
     */
    public static RawImage convertToRawImage(SamColorImage samColorImage) {
        if (samColorImage == null) {
            throw new IllegalArgumentException("'samColorImage' must not be null");
        }
        // Assumes the native buffer holds at least width * height * 4 bytes; reading fewer would
        // leave trailing zeros, and reading past it is not checked here.
        byte[] outputByteArray = new byte[samColorImage.width * samColorImage.height * 4];
        samColorImage.imageArray.read(0, outputByteArray, 0, outputByteArray.length);
        return RawImage.of(samColorImage.width, samColorImage.height, outputByteArray);
    }
}
