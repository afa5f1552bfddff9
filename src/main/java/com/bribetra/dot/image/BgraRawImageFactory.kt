/*
 * Builds `BgraRawImage` from an ARGB_8888 `Bitmap`, from an SDK `RawImage`, or from encoded image
 * bytes. The bytes are decoded to a `Bitmap` and go through the same path.
 */
package com.bribetra.dot.image

import android.graphics.Bitmap
import com.bribetra.sam.ocr.connector.dto.RawImage
import java.nio.IntBuffer

object BgraRawImageFactory {
    @JvmStatic
    fun create(bitmap: Bitmap): BgraRawImage {
        // Each pixel is read as a single Int below, so any other config is rejected with
        // `IllegalArgumentException`.
        require(bitmap.config == Bitmap.Config.ARGB_8888) { "'bitmap.getConfig()' must be ARGB_8888" }

        val intBuffer = IntBuffer.allocate(bitmap.width * bitmap.height)
        bitmap.copyPixelsToBuffer(intBuffer)
        val bitmapPixels = intBuffer.array()
        val rawImageBytes = createRawImageBytes(bitmapPixels)

        return BgraRawImage.of(
            ImageSize(bitmap.width, bitmap.height),
            rawImageBytes
        )
    }

    /**
     * Each Int pixel supplies bits 16–23, 8–15 and 0–7 as its first three bytes, and the fourth
     * byte is always 0. For example, 0x11223344 becomes 0x22, 0x33, 0x44, 0x00.
     */
    private fun createRawImageBytes(bitmapPixels: IntArray): ByteArray {
        val rawImageBytes = ByteArray(bitmapPixels.size * 4)

        bitmapPixels.forEachIndexed { i, pixel ->
            rawImageBytes[i * 4] = (pixel shr 16).toByte()
            rawImageBytes[i * 4 + 1] = (pixel shr 8).toByte()
            rawImageBytes[i * 4 + 2] = pixel.toByte()
            rawImageBytes[i * 4 + 3] = 0
        }

        return rawImageBytes
    }

    /**
     * Bytes are used as given. Their length must equal width*height*4, or the constructor throws.
     */
    fun create(rawImage: RawImage) = BgraRawImage(ImageSize(rawImage.width, rawImage.height), rawImage.bytes)

    /**
     * The decoded bitmap must be ARGB_8888 to pass the check in `create(Bitmap)`.
     */
    fun create(bytes: ByteArray): BgraRawImage =
        create(android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
}
