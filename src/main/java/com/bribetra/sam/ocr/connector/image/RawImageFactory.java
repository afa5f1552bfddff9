package com.bribetra.sam.ocr.connector.image;

import com.bribetra.sam.ocr.connector.dto.RawImage;

/**
 * The image factory.
 */
public interface RawImageFactory {

    /**
     * The method converts YUV_420_888 image to RawImage.
     *
     * @param yuv420Image YUV image to convert
     * @param rotation    rotation to apply
     * @param vFlip       vertical flip
     * @return raw image
     */
    RawImage create(Yuv420Image yuv420Image, ImageRotation rotation, boolean vFlip);
}
