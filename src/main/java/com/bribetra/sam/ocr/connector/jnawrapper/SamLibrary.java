/*
 * JNA maps each method here to the exported native function of the same name and returns its int
 * status, where 0 means success. Results come back only through the SamColorImage, Pointer and
 * byte[] arguments. ErrorCodeChecker turns any non-zero status into an exception.
 */
package com.bribetra.sam.ocr.connector.jnawrapper;

import com.bribetra.sam.ocr.connector.jnawrapper.struct.SamColorImage;
import com.sun.jna.Library;
import com.sun.jna.Pointer;

public interface SamLibrary extends Library {

    int samConvertImage(
            Pointer data,
            int dataFormat,
            int width,
            int height,
            int lineStride,
            int outputType,
            SamColorImage image
    );

    int samConvertImage_YUV_420_888(
            Pointer YPlane,
            Pointer UPlane,
            Pointer VPlane,
            int width,
            int height,
            int yRowStride,
            int yPixelStride,
            int uvRowStride,
            int uvPixelStride,
            int imageRotation,
            SamColorImage image
    );

    int samCropC(
            SamColorImage srcImg,
            int width,
            int height,
            SamColorImage dstImg,
            double resizeFactor,
            int flags
    );

    /**
     * JNA copies the byte[] into native memory for the call and copies it back into the array
     * afterwards, so native writes show up in the array.
     */
    int samLevelsAdjustment(
            SamColorImage image,
            byte[] buffers,
            int buffersLen
    );

    int samSharpenImage(
            SamColorImage image,
            byte[] blurBuffer,
            int blurBufferLen
    );
}
