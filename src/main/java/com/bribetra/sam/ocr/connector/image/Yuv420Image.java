package com.bribetra.sam.ocr.connector.image;

import java.util.List;

/**
 * The YUV_420_888 image.
 */
public class Yuv420Image {

    private final ImageSize imageSize;
    private final List<byte[]> planes;
    private final int planeYRowStride;
    private final int planeUVRowStride;
    private final int planeUVPixelStride;

    private Yuv420Image(ImageSize imageSize, List<byte[]> planes, int planeYRowStride, int planeUVRowStride, int planeUVPixelStride) {
        if (imageSize == null) {
            throw new IllegalArgumentException("'imageSize' must not be null");
        }
        if (planes == null) {
            throw new IllegalArgumentException("'planes' must not be null");
        }
        // Exactly three planes are required because the factory reads indices 0, 1 and 2 as Y, U
        // and V. Strides are not validated and are passed to native code as given.
        if (planes.size() != 3) {
            throw new IllegalArgumentException("'planes.size()' must be equal 3");
        }
        this.imageSize = imageSize;
        // The list and its arrays are stored by reference, so later changes by the caller are
        // visible here.
        this.planes = planes;
        this.planeYRowStride = planeYRowStride;
        this.planeUVRowStride = planeUVRowStride;
        this.planeUVPixelStride = planeUVPixelStride;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public List<byte[]> getPlanes() {
        return planes;
    }

    public int getPlaneYRowStride() {
        return planeYRowStride;
    }

    public int getPlaneUVRowStride() {
        return planeUVRowStride;
    }

    public int getPlaneUVPixelStride() {
        return planeUVPixelStride;
    }

    /**
     * Factory method.
     * <p>
     * The planes list must contain three elements: eg. planes[0], planes[1] and planes[2]
     * </p>
     *
     * @param imageSize          {@link ImageSize}
     * @param planes             image planes
     * @param planeYRowStride    planeYRowStride
     * @param planeUVRowStride   planeUVRowStride
     * @param planeUVPixelStride planeUVPixelStride
     * @return YUV_420_888 image
     */
    public static Yuv420Image of(ImageSize imageSize, List<byte[]> planes, int planeYRowStride, int planeUVRowStride, int planeUVPixelStride) {
        return new Yuv420Image(imageSize, planes, planeYRowStride, planeUVRowStride, planeUVPixelStride);
    }
}
