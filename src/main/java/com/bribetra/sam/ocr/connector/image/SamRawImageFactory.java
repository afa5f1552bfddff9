/*
 * Turns a three-plane YUV_420_888 frame into a RawImage through the native library. Each plane is
 * copied into its own native buffer, and an output SamColorImage with a width * height * 4 byte
 * buffer is prepared. The adapter then converts into it using the given strides, rotation and
 * flip, and the filled buffer is copied back out. Adapter failures surface as SamException.
 */
package com.bribetra.sam.ocr.connector.image;

import com.bribetra.sam.ocr.connector.SamException;
import com.bribetra.sam.ocr.connector.dto.RawImage;
import com.bribetra.sam.ocr.connector.jnawrapper.SamCommonLibraryAdapter;
import com.bribetra.sam.ocr.connector.jnawrapper.SamJnaWrapperException;
import com.bribetra.sam.ocr.connector.jnawrapper.struct.SamColorImage;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

/**
 * SAM image factory.
 */
public class SamRawImageFactory implements RawImageFactory {

    private final SamCommonLibraryAdapter samCommonLibraryAdapter;

    public SamRawImageFactory(SamCommonLibraryAdapter samCommonLibraryAdapter) {
        this.samCommonLibraryAdapter = samCommonLibraryAdapter;
    }

    @Override
    public RawImage create(Yuv420Image yuv420Image, ImageRotation rotation, boolean vFlip) {
        if (yuv420Image == null) {
            throw new IllegalArgumentException("'yuv420Image' must not be null");
        }
        if (rotation == null) {
            throw new IllegalArgumentException("'rotation' must not be null");
        }
        return SamColorImageConverter.convertToRawImage(createSamColorImage(yuv420Image, rotation, vFlip));
    }

    private SamColorImage createSamColorImage(Yuv420Image yuv420Image, ImageRotation rotation, boolean vFlip) {
        // Yuv420Image guarantees exactly three planes, taken in order as Y, U and V; a null plane
        // array fails in createPointer when its length is read.
        Pointer yPointer = createPointer(yuv420Image.getPlanes().get(0));
        Pointer uPointer = createPointer(yuv420Image.getPlanes().get(1));
        Pointer vPointer = createPointer(yuv420Image.getPlanes().get(2));
        SamColorImage samColorImage = createEmptySamColorImage(yuv420Image.getImageSize());
        return createSamColorImageSafely(yPointer, uPointer, vPointer, yuv420Image.getImageSize(), yuv420Image.getPlaneYRowStride(), yuv420Image.getPlaneUVRowStride(), yuv420Image.getPlaneUVPixelStride(), rotation, vFlip, samColorImage);
    }

    private Pointer createPointer(byte[] bytes) {
        // JNA's Memory refuses a zero size, so an empty plane throws here before any native call.
        Pointer pointer = new Memory(bytes.length);
        pointer.write(0, bytes, 0, bytes.length);
        return pointer;
    }

    private SamColorImage createEmptySamColorImage(ImageSize imageSize) {
        SamColorImage samColorImage = new SamColorImage();
        samColorImage.width = imageSize.getWidth();
        samColorImage.height = imageSize.getHeight();
        // For 1920 by 1080 this allocates 1920 * 1080 * 4 = 8,294,400 bytes, the amount
        // convertToRawImage later reads back using the struct's width and height.
        samColorImage.imageArray = new Memory(imageSize.getWidth() * imageSize.getHeight() * 4L);
        return samColorImage;
    }

    private SamColorImage createSamColorImageSafely(Pointer yPointer, Pointer uPointer, Pointer vPointer, ImageSize imageSize, int yRowStride, int uvRowStride, int uvPixelStride, ImageRotation rotation, boolean vFlip, SamColorImage samColorImage) {
        try {
            // The flip flag crosses to native code as the int 1 for true and 0 for false, and the
            // rotation as its id; for example, CLOCKWISE_90 becomes 1.
            samCommonLibraryAdapter.samConvertImage_YUV_420_888(yPointer, uPointer, vPointer, imageSize.getWidth(), imageSize.getHeight(), yRowStride, uvRowStride, uvPixelStride, rotation.getId(), vFlip ? 1 : 0, samColorImage);
            return samColorImage;
        } catch (SamJnaWrapperException e) {
            throw new SamException(e);
        }
    }
}
