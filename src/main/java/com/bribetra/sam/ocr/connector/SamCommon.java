/*
 * Bridges Java images to the native image routines behind SamCommonLibraryAdapter. Each public
 * method follows the same path: check its arguments, copy or convert the input into native memory,
 * size an output SamColorImage buffer, call the adapter to fill that buffer, then turn the buffer
 * back into a RawImage through SamColorImageConverter. A SamJnaWrapperException raised by the
 * adapter is rethrown as the unchecked SamException, which carries a mapped ErrorCode. The adapter
 * passed to the constructor is the only state the class holds.
 */
package com.bribetra.sam.ocr.connector;

import com.bribetra.sam.ocr.connector.dto.Image;
import com.bribetra.sam.ocr.connector.dto.RawImage;
import com.bribetra.sam.ocr.connector.dto.Rectangle;
import com.bribetra.sam.ocr.connector.image.ImageRotation;
import com.bribetra.sam.ocr.connector.image.RawImageConverter;
import com.bribetra.sam.ocr.connector.image.SamColorImageConverter;
import com.bribetra.sam.ocr.connector.jnawrapper.SamCommonLibraryAdapter;
import com.bribetra.sam.ocr.connector.jnawrapper.SamJnaWrapperException;
import com.bribetra.sam.ocr.connector.jnawrapper.struct.SamColorImage;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

public final class SamCommon {
    private final SamCommonLibraryAdapter samCommonLibraryAdapter;

    public SamCommon(SamCommonLibraryAdapter samCommonLibraryAdapter) {
        this.samCommonLibraryAdapter = samCommonLibraryAdapter;
    }

    /**
     * Converts an encoded source image into a RawImage, applying the given rotation; the looking
     * flag reaches the native call as 1 for true and 0 for false.
     */
    public RawImage convertToRawImage(Image sourceImage, ImageRotation rotation, boolean looking) {
        if (sourceImage == null) {
            throw new IllegalArgumentException("'sourceImage' must not be null");
        }

        if (rotation == null) {
            throw new IllegalArgumentException("'rotation' must not be null");
        }

        // The source bytes go into JNA native memory because the adapter takes a raw Pointer;
        // getBytes() is called three times, so it must return the same array contents each time.
        Pointer rawData = new Memory(sourceImage.getBytes().length);
        rawData.write(0, sourceImage.getBytes(), 0, sourceImage.getBytes().length);
        SamColorImage outputSamColorImage = new SamColorImage();
        outputSamColorImage.width = sourceImage.getWidth();
        outputSamColorImage.height = sourceImage.getHeight();
        // The output buffer is pre-sized at four bytes per pixel for the source dimensions, e.g.
        // 640x480 gives 1,228,800 bytes; the native call writes into it rather than allocating.
        outputSamColorImage.imageArray = new Memory(sourceImage.getWidth() * sourceImage.getHeight() * 4L);

        try {
            samCommonLibraryAdapter.samConvertImage(
                    rawData,
                    sourceImage.getWidth(),
                    sourceImage.getHeight(),
                    sourceImage.getFormat().getId(),
                    rotation.getId(),
                    looking ? 1 : 0,
                    outputSamColorImage
            );

            // Reads the pixels the native call placed in outputSamColorImage; it runs only if
            // samConvertImage returned without throwing.
            return SamColorImageConverter.convertToRawImage(outputSamColorImage);
        } catch (SamJnaWrapperException e) {
            throw new SamException(e);
        }
    }

    /**
     * Cuts sourceRectangle out of sourceRawImage and scales it by resizeRatio, which must be
     * strictly positive; zero or a negative ratio is rejected before any native call.
     */
    public RawImage crop(RawImage sourceRawImage, Rectangle sourceRectangle, double resizeRatio) {
        if (sourceRawImage == null) {
            throw new IllegalArgumentException("'rawImage' must not be null");
        }

        if (sourceRectangle == null) {
            throw new IllegalArgumentException("'rectangle' must not be null");
        }

        if (resizeRatio <= 0) {
            throw new IllegalArgumentException("'resizeRatio' must be greater than 0.0");
        }

        try {
            final SamColorImage inputSamColorImage = RawImageConverter.convertToSamColorImage(sourceRawImage);
            final SamColorImage outputSamColorImage = new SamColorImage();
            outputSamColorImage.width = sourceRectangle.getWidth();
            outputSamColorImage.height = sourceRectangle.getHeight();
            // The output buffer takes its size from the rectangle, not from the source image, at
            // four bytes per pixel, e.g. a 200x100 crop gets 80,000 bytes.
            outputSamColorImage.imageArray = new Memory(sourceRectangle.getWidth() * sourceRectangle.getHeight() * 4L);
            samCommonLibraryAdapter.samCropC(
                    inputSamColorImage,
                    sourceRectangle.getX(),
                    sourceRectangle.getY(),
                    outputSamColorImage,
                    resizeRatio,
                    0
            );
            return SamColorImageConverter.convertToRawImage(outputSamColorImage);
        } catch (SamJnaWrapperException e) {
            throw new SamException(e);
        }
    }
}
