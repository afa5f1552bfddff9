/*
 * Turns a captured photo into a RawBGRImage, choosing the path by the photo's format. YUV bytes go
 * to the NV21 converter with width, height and rotation. JPEG bytes are decoded to a Bitmap and
 * then converted. Any other format throws RuntimeException.
 */
package com.bribetra.dot.capture;

import android.graphics.Bitmap;

import com.bribetra.commons.android.RawImageUtils;
import com.bribetra.commons.img.RawBGRImage;
import com.bribetra.iface.ConvertorYUV;

public final class FrameToRawImageConverter {

    public static RawBGRImage convert(CapturedPhoto capturedPhoto) {
        RawBGRImage rawBgrImage = null;
        switch (capturedPhoto.getMeta()) {
            case YUV:
                rawBgrImage = ConvertorYUV.getInstance().toBgrNV21(capturedPhoto.getBytes(), capturedPhoto.getImageSize().getWidth(), capturedPhoto.getImageSize().getHeight(),
                        capturedPhoto.getRotation(), false
                );
                break;
            case JPEG:
                // Below a scale fraction of 0.5, the decode target is the stored size divided by
                // the fraction; for example, 480x640 at 0.25 asks for 1920x2560. Otherwise 0 and 0
                // are passed.
                final Bitmap bitmap = capturedPhoto.getScaleFraction() < 0.5 ? ImageDecoder.decodeSampled(capturedPhoto.getBytes(), (int) (capturedPhoto.getImageSize().getWidth() /
                        capturedPhoto.getScaleFraction()),
                        (int) (capturedPhoto.getImageSize().getHeight() / capturedPhoto.getScaleFraction())) : ImageDecoder.decodeSampled(
                        capturedPhoto.getBytes(), 0, 0);
                rawBgrImage = RawImageUtils.toRawBGRImage(bitmap);
                break;
            default:
                throw new RuntimeException("Unsupported format: " + capturedPhoto.getMeta());
        }
        return rawBgrImage;
    }
}
