package com.bribetra.sam.ocr.connector.image;

import com.bribetra.sam.ocr.connector.dto.RawImage;

/**
 * The image enhancer.
 */
public interface ImageEnhancer {

    /**
     * Adjust levels.
     *
     * @param rawImage raw input image
     * @return 32 byte array containing adjusted levels to pass as a parameter to {@link #sharpenImage(RawImage, byte[])}
     */
    byte[] adjustLevels(RawImage rawImage);

    /**
     * Sharpen raw image.
     *
     * @param rawImage  raw input image
     * @param levelsLut 32 byte array containing adjusted levels returned from {@link #adjustLevels(RawImage)}
     * @return sharpened raw image
     */
    RawImage sharpenImage(RawImage rawImage, byte[] levelsLut);
}
