/*
 * Turns a CameraX ImageProxy into a CapturedPhoto. It converts the image to NV21 and pairs the
 * bytes with the builder-set layout, the rotation in degrees and the YUV format. Instances come
 * only from Builder, which supplies an ImageProxyToNv21Converter.
 */
package com.bribetra.dot.capture;

import androidx.camera.core.ImageProxy;

import com.bribetra.dot.image.Nv21Image;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class ProxyFrameSource {

    private final ConverterSource converter;

    private final ImageScaleLayout orientation;

    private ProxyFrameSource(
        final ImageProxyToNv21Converter converter,
        final ImageScaleLayout orientation) {
        this.converter = converter;
        this.orientation = orientation;
    }

    public CapturedPhoto toFrame(final ImageProxy image) {
        // The cast holds because the private constructor accepts only ImageProxyToNv21Converter.
        final Nv21Image nv21Image = ((ImageProxyToNv21Converter) this.converter).convert(image);
        return new CapturedPhoto(nv21Image.getBytes(), this.orientation, nv21Image.getRotation().getDegrees(), ImageFormat.YUV);
    }

    public static final class Builder {

        /**
         * Stays null unless setOrientation is called, and build passes it on as is.
         */
        private ImageScaleLayout orientation;

        public Builder setOrientation(final ImageScaleLayout orientation) {
            this.orientation = orientation;
            return this;
        }

        public ProxyFrameSource build() {
            final ImageProxyToNv21Converter converter = new ImageProxyToNv21Converter();
            return new ProxyFrameSource(converter, this.orientation);
        }
    }

}
