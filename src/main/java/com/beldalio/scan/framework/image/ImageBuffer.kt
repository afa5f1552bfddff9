package com.beldalio.scan.framework.image

import android.graphics.Bitmap
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Converts an image into a byte buffer required for model evaluation.
 */
class ImageBuffer {
    private val width: Int
    private val height: Int
    private val buffer: ByteBuffer

    constructor(
        bitmap: Bitmap,
        mean: Float,
        std: Float
    ) : this(bitmap, ChannelValues(mean, mean, mean), ChannelValues(std, std, std))

    constructor(
        bitmap: Bitmap,
        mean: ChannelValues,
        std: ChannelValues
    ) : this(
        bitmap.width,
        bitmap.height,
        toBuffer(bitmap, mean, std)
    )

    constructor(width: Int, height: Int, imageData: ByteBuffer) {
        this.width = width
        this.height = height
        this.buffer = imageData
    }

    /**
     * Rewinds before returning so each reader starts at byte 0; all callers share this one buffer
     * and its position.
     */
    fun getBuffer() = buffer.apply { rewind() }
}

/**
 * Convert an [android.graphics.Bitmap] to a [java.nio.ByteBuffer], normalizing the values.
 *
 * new pixel value = (old pixel value - mean) / std for each color channel
 */
private fun toBuffer(bitmap: Bitmap, means: ChannelValues, std: ChannelValues): ByteBuffer {
    // One ARGB int per pixel; a 100x100 bitmap gives 10,000 ints here and a 120,000-byte buffer
    // below.
    val intValues = IntArray(bitmap.width * bitmap.height)

    bitmap.getPixels(
        intValues,
        0,
        bitmap.width,
        0,
        0,
        bitmap.width,
        bitmap.height
    )

    // Allocate three 4-byte floats per pixel
    val byteBuffer = ByteBuffer.allocateDirect(bitmap.width * bitmap.height * 12)
    // Floats are written in the device's native byte order, so readers must use that same order.
    byteBuffer.order(ByteOrder.nativeOrder())

    // The total float values pushed into `byteBuffer` will be
    // [3 * width * height]
    for (i in intValues.indices) {
        // Alpha in the top byte is dropped; each channel is extracted as 0..255.
        val red = (intValues[i] shr 16) and 0xFF
        val green = (intValues[i] shr 8) and 0xFF
        val blue = intValues[i] and 0xFF
        // With the defaults mean 0 and std 255, a channel value of 255 becomes 1.0 and 0 stays
        // 0.0.
        byteBuffer.putFloat((red - means.red) / std.red)
        byteBuffer.putFloat((green - means.green) / std.green)
        byteBuffer.putFloat((blue - means.blue) / std.blue)
    }

    return byteBuffer
}
