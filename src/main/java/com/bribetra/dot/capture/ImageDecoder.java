/*
 * Decodes JPEG bytes into a Bitmap, optionally downsampled by a power of two, and rotates it
 * upright using the EXIF orientation it reads from the raw bytes. readOrientation walks the JPEG
 * segments to the EXIF block and scans its first directory for the orientation entry. readInt
 * supplies the big- or little-endian integer reads both steps need. Any malformed or missing data
 * gives rotation 0.
 */
package com.bribetra.dot.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.bribetra.dot.core.Logger;

public final class ImageDecoder {

    private static final String TAG = "dot-face:" + "i";

    @Nullable
    public static Bitmap decodeSampled(byte[] src, int width, int height) {
        // A null input returns null without decoding.
        if (src == null) {
            return null;
        }

        BitmapFactory.Options options = null;

        // Sampling applies only when both requested bounds are positive; otherwise options stays
        // null and the image is decoded at full size.
        if (width > 0 && height > 0) {
            options = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels; the flag
            // is reset before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(src, 0, src.length, options);

            options.inJustDecodeBounds = false;

            final int height_ = options.outHeight;
            final int width_ = options.outWidth;
            int inSampleSize = 1;

            if (height_ > height || width_ > width) {
                final int halfHeight = height_ / 2;
                final int halfWidth = width_ / 2;

                // The sample size doubles while both halved dimensions still exceed the request.
                // Example: 4000x3000 toward 1000x750 gives halves 2000x1500; size 2 makes 1000 and
                // 750, which no longer exceed, so it stops at 2 and decodes 2000x1500. The result
                // is never smaller than the request.
                while ((halfHeight / inSampleSize) > height
                        && (halfWidth / inSampleSize) > width) {
                    inSampleSize *= 2;
                }
            }

            options.inSampleSize = inSampleSize;
        }

        final Bitmap bitmap = BitmapFactory.decodeByteArray(src, 0, src.length, options);
        final int orientation = readOrientation(src);
        // decodeByteArray returns null for data it cannot decode; then no rotation is tried and
        // null is returned.
        if (bitmap != null && orientation != 0) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            final Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The unrotated bitmap is recycled once the rotated copy exists, since only the copy
            // is returned.
            bitmap.recycle();
            return rotated;
        } else {
            return bitmap;
        }
    }

    /**
     * Reads length bytes as an unsigned integer. For little-endian it starts at the last byte and
     * walks backwards. Example: bytes 0x12 0x34 give 0x1234 big-endian and 0x3412 little-endian.
     */
    private static int readInt(byte[] src, int offset, int length, boolean littleEndian) {
        int step;

        if (littleEndian) {
            offset += length - 1;
            step = -1;
        } else {
            step = 1;
        }

        int ret = 0;
        while (length-- > 0) {
            ret = (ret << 8) | (src[offset] & 0xFF);
            offset += step;
        }
        return ret;
    }

    private static int readOrientation(byte[] src) {
        boolean endian;
        int exifLength = 0;
        int exifOffset = 0;
        int jpegOffset = 0;

        // Each JPEG segment starts with 0xFF; the loop condition consumes that byte, and any other
        // byte ends the walk.
        while (jpegOffset + 3 < src.length && (src[jpegOffset++] & 0xFF) == 0xFF) {
            final int marker = src[jpegOffset] & 0xFF;

            // A further 0xFF is fill padding before the real marker, so it is skipped.
            if (marker == 0xFF) {
                continue;
            }

            jpegOffset++;

            // SOI and TEM markers have no length field, so the walk moves straight on to the next
            // marker.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }

            // EOI or start-of-scan ends the header; no EXIF block was found before the image data.
            if (marker == 0xD9 || marker == 0xDA) {
                exifLength = 0;
                break;
            }

            // The two-byte big-endian segment length counts its own two bytes.
            exifLength = readInt(src, jpegOffset, 2, false);

            if (exifLength < 2 || (jpegOffset + exifLength) > src.length) {
                Logger.e(TAG, "Invalid length");
                return 0;
            }

            // An APP1 segment with the expected 4-byte identifier and two zero bytes is the EXIF
            // block. exifOffset then points past those 8 bytes at the TIFF header.
            if (marker == 0xE1 && exifLength >= 8 &&
                    readInt(src, jpegOffset + 2, 4, false) == 0x45786966 &&
                    readInt(src, jpegOffset + 6, 2, false) == 0) {
                exifOffset = jpegOffset + 8;
                exifLength -= 8;
                break;
            }

            jpegOffset += exifLength;
            exifLength = 0;
        }

        // The trailing break makes this loop run at most once; it acts as a guarded if.
        while (exifLength > 8) {
            int tag = readInt(src, exifOffset, 4, false);

            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                Logger.e(TAG, "Invalid byte order");
                return 0;
            }

            // "II" marks little-endian TIFF data
            endian = tag == 0x49492A00;

            // Adding 2 makes exifOffset land just past the directory's 2-byte entry count, so the
            // lowest valid value is 10: the 8-byte TIFF header plus that count.
            final int offset = readInt(src, exifOffset + 4, 4, endian) + 2;
            if (offset < 10 || offset > exifLength) {
                Logger.e(TAG, "Invalid offset");
                return 0;
            }
            exifOffset += offset;
            exifLength -= offset;

            int count = readInt(src, exifOffset - 2, 2, endian);

            // Each directory entry is 12 bytes. The tag is at +0, and a short value is at +8.
            while (count-- > 0 && exifLength >= 12) {
                tag = readInt(src, exifOffset, 2, endian);

                if (tag == 0x0112) {
                    // Orientation codes 1, 3, 6 and 8 map to 0, 180, 90 and 270 degrees. Other
                    // codes are logged and treated as 0.
                    switch (readInt(src, exifOffset + 8, 2, endian)) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                        default:
                            Logger.i(TAG, "Unsupported orientation");
                            return 0;
                    }
                }

                exifOffset += 12;
                exifLength -= 12;
            }

            // Only the first directory is scanned; if it has no orientation entry, the result is
            // 0.
            break;
        }

        return 0;
    }

}
