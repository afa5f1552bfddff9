/*
 * Copies the crop region of a CameraX YUV ImageProxy into one NV21 byte array: the Y plane first,
 * then V and U bytes interleaved. The public convert takes the crop size and rotation. The private
 * convert walks each plane row by row and uses that plane's row and pixel strides.
 */
package com.bribetra.dot.capture;

import android.graphics.ImageFormat;
import android.graphics.Rect;

import androidx.camera.core.ImageProxy;

import com.bribetra.dot.image.ImageRotation;
import com.bribetra.dot.image.ImageSize;
import com.bribetra.dot.image.Nv21Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ImageProxyToNv21Converter implements ConverterSource {

    public Nv21Image convert(final ImageProxy imageProxy) {
        final Rect cropRect = imageProxy.getCropRect();
        final ImageSize imageSize = ImageSize.of(cropRect.width(), cropRect.height());
        // The rotation is only recorded with the image. The pixel bytes are copied unrotated.
        final ImageRotation imageRotation = ImageRotation.of(imageProxy.getImageInfo().getRotationDegrees());

        return Nv21Image.of(imageSize, imageRotation, convert(imageProxy.getFormat(), cropRect.width(), cropRect.height(), imageProxy.getPlanes(),
            cropRect));
    }

    private static byte[] convert(
        final int format,
        final int width,
        final int height,
        final ImageProxy.PlaneProxy[] planes,
        final Rect cropRect) {
        // For YUV_420_888 (12 bits per pixel), a 640x480 crop gives 640 * 480 * 12 / 8 = 460800
        // bytes: 307200 of luma and 153600 of interleaved chroma.
        final byte[] res = new byte[width * height * ImageFormat.getBitsPerPixel(format) / 8];
        // Scratch row sized by the Y plane's row stride, used when single bytes must be picked out
        // of a strided row.
        final byte[] rowData = new byte[planes[0].getRowStride()];

        int channelOffset = 0;
        int outputStride = 1;

        for (int i = 0; i < planes.length; i++) {
            switch (i) {
                case 0 -> {
                    channelOffset = 0;
                    outputStride = 1;
                }
                case 1 -> {
                    // Plane 1 bytes go to odd offsets after the Y block and plane 2 bytes to even
                    // ones. For a 4x2 crop the chroma area starts at 8, plane 2 fills 8 and 10,
                    // and plane 1 fills 9 and 11.
                    channelOffset = (width * height) + 1;
                    outputStride = 2;
                }
                case 2 -> {
                    channelOffset = (width * height);
                    outputStride = 2;
                }
            }

            final ByteBuffer buffer = planes[i].getBuffer();
            final int rowStride = planes[i].getRowStride();
            final int pixelStride = planes[i].getPixelStride();

            // Chroma planes are half size in each direction, so the width, height and crop offsets
            // shift right by one for planes 1 and 2. A 640x480 crop at left 10 and top 20 reads
            // 320x240 chroma starting at row 10, column 5.
            final int fixWidth = width >> (i == 0 ? 0 : 1);
            final int fixHeight = height >> (i == 0 ? 0 : 1);
            final int fixMaxRowOffset = cropRect.top >> (i == 0 ? 0 : 1);
            final int fixMaxColOffset = cropRect.left >> (i == 0 ? 0 : 1);
            ((Buffer) buffer).position(fixMaxRowOffset * rowStride + fixMaxColOffset * pixelStride);

            for (int row = 0; row < fixHeight; row++) {
                final int length;

                // The fast path copies a packed row straight into the output. Only the Y plane
                // with pixel stride 1 takes it.
                if (pixelStride == 1 && outputStride == 1) {
                    length = fixWidth;
                    buffer.get(res, channelOffset, length);
                    channelOffset += length;
                } else {
                    // Reads from the first to the last needed byte of the row, then keeps every
                    // pixelStride-th byte. A width of 320 at stride 2 reads 319 * 2 + 1 = 639
                    // bytes.
                    length = (fixWidth - 1) * pixelStride + 1;
                    buffer.get(rowData, 0, length);
                    for (int col = 0; col < fixWidth; col++) {
                        res[channelOffset] = rowData[col * pixelStride];
                        channelOffset += outputStride;
                    }
                }

                // Moves past any row padding to the next row start. No step is taken after the
                // last row, so nothing beyond that row's last pixel is read.
                if (row < fixHeight - 1) {
                    ((Buffer) buffer).position(buffer.position() + rowStride - length);
                }
            }
        }

        return res;
    }

}
