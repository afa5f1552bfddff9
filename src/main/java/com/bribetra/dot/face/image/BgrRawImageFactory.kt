package com.bribetra.dot.face.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.camera.core.ImageProxy
import com.bribetra.commons.img.RawImage
import com.bribetra.dot.capture.CapturedPhoto
import com.bribetra.dot.capture.FrameToRawImageConverter
import com.bribetra.dot.capture.ImageProxyToNv21Converter
import com.bribetra.dot.image.BgrRawImage
import com.bribetra.dot.image.ImageSize
import com.bribetra.iface.ConvertorYUV
import java.nio.IntBuffer

/**
 * Utility class for creation of [BgrRawImage] instances.
 */
object BgrRawImageFactory {

    /**
     * Creates a [BgrRawImage] with a copy of the image data from the given [yuv420Image] in BGR (blue, green, red) color pixel format.
     *
     * @param yuv420Image The image data source.
     * @return Created image.
     */
    @JvmStatic
    fun create(yuv420Image: ImageProxy): BgrRawImage {
        // A Kotlin caller cannot pass null here, but Java callers of this JvmStatic method can.
        require(yuv420Image != null) { "'yuv420Image' must not be null" }
        val nv21 = ImageProxyToNv21Converter().convert(yuv420Image)
        // Rotation from the NV21 frame is handed to the converter, so the resulting image is
        // already upright.
        val bgrNV21 = ConvertorYUV.getInstance().toBgrNV21(nv21.bytes, nv21.size.width, nv21.size.height, nv21.rotation.degrees, false)
        return create(bgrNV21)
    }

    /**
     * Creates a [BgrRawImage] with a copy of the image data from the given [bytes] in BGR (blue, green, red) color pixel format.
     *
     * @param bytes The image data source.
     * @return Created image.
     */
    fun create(bytes: ByteArray): BgrRawImage {
        // Decoding returns null for undecodable bytes, and the Bitmap overload then fails on it.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        return create(bitmap)
    }

    /**
     * Creates a [BgrRawImage] with a copy of the image data from the given [bitmap] in BGR (blue, green, red) color pixel format.
     *
     * @param bitmap The image data source. It has to have [Bitmap.Config.ARGB_8888] pixel data format.
     * @return Created image.
     */
    @JvmStatic
    fun create(bitmap: Bitmap): BgrRawImage {
        // Other configs are rejected because the IntBuffer copy below assumes one 32-bit int per
        // pixel.
        require(bitmap.config == Bitmap.Config.ARGB_8888) { "'bitmap.getConfig()' must be ARGB_8888" }
        // The buffer holds exactly width times height ints, matching one ARGB_8888 pixel each.
        val size = IntBuffer.allocate(bitmap.width * bitmap.height)
        bitmap.copyPixelsToBuffer(size)
        val bitmapPixels = size.array()
        val bgrRawImageBytes = createRawImageBytes(bitmapPixels)
        return BgrRawImage.of(ImageSize.of(bitmap.width, bitmap.height), bgrRawImageBytes)
    }

    /**
     * Creates a [BgrRawImage] with a copy of the image data from the given [photo] in BGR (blue, green, red) color pixel format.
     *
     * @param photo The image data source.
     * @return Created image.
     */
    @JvmStatic
    fun create(photo: CapturedPhoto): BgrRawImage {
        return create(FrameToRawImageConverter.convert(photo))
    }

    @JvmStatic
    fun create(rawImage: RawImage): BgrRawImage {
        // Pixel data is used as given, with no reordering of channels.
        return BgrRawImage(ImageSize(rawImage.width, rawImage.height), rawImage.pixelData)
    }

    /**
     * Turns ARGB_8888 pixels into packed 3-byte pixels, dropping alpha. Output is three times the
     * pixel count: a 2x2 bitmap gives 12 bytes.
     */
    private fun createRawImageBytes(bitmapPixels: IntArray): ByteArray {
        val rawImageBytes = ByteArray(bitmapPixels.size * 3)
        var rawImageByteIndex = 0
        for (color in bitmapPixels) {
            // The byte conversion keeps only the low 8 bits, so shifting by 16 gives the red
            // channel, by 8 green, and the plain value blue. This means bytes are written red,
            // green, blue.
            rawImageBytes[rawImageByteIndex++] = (color shr 16).toByte()
            rawImageBytes[rawImageByteIndex++] = (color shr 8).toByte()
            rawImageBytes[rawImageByteIndex++] = color.toByte()
        }
        return rawImageBytes
    }
}
