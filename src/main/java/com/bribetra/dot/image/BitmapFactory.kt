/*
 * Turns `BgrRawImage` and `BgraRawImage` back into ARGB_8888 bitmaps. Each path packs the raw
 * bytes into one opaque Int per pixel, wraps the ints in an `IntBuffer`, and copies them into a
 * new bitmap of the image's size. The two paths differ only in stride, 3 or 4 bytes. The fourth
 * byte of each 4-byte pixel is never read, and alpha is always 0xff.
 */
package com.bribetra.dot.image

import android.graphics.Bitmap
import java.nio.Buffer
import java.nio.IntBuffer

object BitmapFactory {
    @JvmStatic
    fun create(bgrRawImage: BgrRawImage): Bitmap {
        val buffer = createBufferFromRgbBytes(bgrRawImage.bytes)
        val bitmap = Bitmap.createBitmap(
            bgrRawImage.size.width,
            bgrRawImage.size.height,
            Bitmap.Config.ARGB_8888
        )
        // The buffer holds exactly width*height ints, because `BgrRawImage` guarantees bytes =
        // pixels*3. That matches what the bitmap expects to copy.
        bitmap.copyPixelsFromBuffer(buffer)

        return bitmap
    }

    @JvmStatic
    fun create(bgraRawImage: BgraRawImage): Bitmap {
        val buffer = createBufferFromRgbaBytes(bgraRawImage.bytes)
        val bitmap = Bitmap.createBitmap(
            bgraRawImage.size.width,
            bgraRawImage.size.height,
            Bitmap.Config.ARGB_8888
        )
        bitmap.copyPixelsFromBuffer(buffer)

        return bitmap
    }

    /**
     * For each 3-byte group, the first byte goes to bits 16–23, the second to 8–15 and the third
     * to 0–7. For example, 0x10, 0x20, 0x30 becomes 0xFF102030.
     */
    private fun createBitmapPixelsFromRgbBytes(rawImageBytes: ByteArray): IntArray {
        val bitmapPixels = IntArray(rawImageBytes.size / 3)

        for (i in rawImageBytes.indices step 3) {
            val r = rawImageBytes[i]
            val g = rawImageBytes[i + 1]
            val b = rawImageBytes[i + 2]
            // `and` and `shl` are infix with equal precedence and evaluate left to right, so each
            // byte is masked before shifting. The mask stops sign extension: byte 0x80 is -128,
            // `toInt` gives 0xFFFFFF80, and masking leaves 0x80.
            bitmapPixels[i / 3] = (0xff shl 24) or
                    (r.toInt() and 0xff shl 16) or
                    (g.toInt() and 0xff shl 8) or
                    (b.toInt() and 0xff)
        }

        return bitmapPixels
    }

    private fun createBitmapPixelsFromRgbaBytes(rawImageBytes: ByteArray): IntArray {
        val bitmapPixels = IntArray(rawImageBytes.size / 4)

        // The step is 4 and the pixel index is i/4, so one byte per pixel is skipped.
        for (i in rawImageBytes.indices step 4) {
            val r = rawImageBytes[i]
            val g = rawImageBytes[i + 1]
            val b = rawImageBytes[i + 2]
            bitmapPixels[i / 4] = (0xff shl 24) or
                    (r.toInt() and 0xff shl 16) or
                    (g.toInt() and 0xff shl 8) or
                    (b.toInt() and 0xff)
        }

        return bitmapPixels
    }

    private fun createBufferFromRgbBytes(rawImageBytes: ByteArray): Buffer {
        val bitmapPixels = createBitmapPixelsFromRgbBytes(rawImageBytes)
        return IntBuffer.wrap(bitmapPixels)
    }

    private fun createBufferFromRgbaBytes(rawImageBytes: ByteArray): Buffer {
        val bitmapPixels = createBitmapPixelsFromRgbaBytes(rawImageBytes)
        return IntBuffer.wrap(bitmapPixels)
    }
}
