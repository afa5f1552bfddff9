/*
 * Converts each CameraX ImageProxy to NV21 bytes and wraps them, with their rotation in degrees,
 * in a CapturedPhoto tagged as YUV. The attached scale layout covers the whole image with
 * CENTER_INSIDE and a scale of 1. It is cached and rebuilt only when the image size object
 * changes. Instances are created only through Factory, which supplies the NV21 converter.
 */
package com.bribetra.dot.capture;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import com.bribetra.dot.core.geometry.RectangleInt;
import com.bribetra.dot.image.ImageSize;
import com.bribetra.dot.image.Nv21Image;

public final class FrameConverter
{
    private final ConverterSource source;

    ImageScaleLayout cachedConfig;

    public final CapturedPhoto convert(@NonNull ImageProxy proxy) {
        // The private constructor accepts only an ImageProxyToNv21Converter, so this cast always
        // holds.
        final Nv21Image image = ((ImageProxyToNv21Converter) this.source).convert(proxy);
        ImageSize size = image.getSize();
        ImageScaleLayout currentConfig = this.cachedConfig;
        // The check compares ImageSize references, so an image whose size object is a new instance
        // rebuilds the layout even if its dimensions are equal.
        if (currentConfig == null || currentConfig.sourceSize != size) {
            this.cachedConfig = new ImageScaleLayout(size, null, ScaleType.CENTER_INSIDE,
                    RectangleInt.of(0, 0, size.getWidth(), size.getHeight()), 1.0F);
        }

        return new CapturedPhoto(image.getBytes(), this.cachedConfig, image.getRotation().getDegrees(), ImageFormat.YUV);
    }



    private FrameConverter(ImageProxyToNv21Converter source) {
        this.source = source;
    }
    @SuppressWarnings("WeakerAccess")
    static public final class Factory {
        @NonNull
        public static FrameConverter create() {
            final ImageProxyToNv21Converter imageConverter = new ImageProxyToNv21Converter();
            return new FrameConverter(imageConverter);
        }
    }
}
