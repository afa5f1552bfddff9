package com.beldalio.scan.framework.image

import com.beldalio.scan.framework.util.toFunction1
import java.nio.ByteBuffer
import java.nio.ReadOnlyBufferException

/**
 * One shared instance, returned by every getConverter call.
 */
private val converter = (::toNv21).toFunction1()

fun getConverter() = converter

/**
 * Convert Y, U and V image planes into an NV21 byte array.
 */
@Suppress("ComplexMethod", "LongMethod", "SimpleBooleanExpression")
fun toNv21(
    width: Int,
    height: Int,
    planeBuffers: Array<ByteBuffer>,
    rowStrides: IntArray,
    pixelStrides: IntArray
): ByteArray {
    // Chroma is subsampled 2x2: 640x480 gives 307,200 Y bytes plus 76,800 each of V and U, 460,800
    // in total.
    val frameSize: Int = width * height
    val channelSize: Int = frameSize / 4

    var uOffset: Int
    var vOffset: Int
    val nv21 = ByteArray(frameSize + channelSize * 2)

    var position = 0
    val yBuffer: ByteBuffer = planeBuffers[0]
    val uBuffer: ByteBuffer = planeBuffers[1]
    val vBuffer: ByteBuffer = planeBuffers[2]
    val yRowStride: Int = rowStrides[0]
    // Y rows are copied as contiguous runs, so Y samples must be adjacent.
    check(pixelStrides[0] == 1)
    if (yRowStride == width) {
        // Copy whole plane from buffer into |data| at once.
        yBuffer[nv21, 0, frameSize]
        position = frameSize
    } else {
        // Starts one stride before 0 so the first pass reads offset 0; each row copies width bytes
        // and skips the stride padding.
        var yOffset = -yRowStride.toLong()
        position = 0
        while (position < frameSize) {
            yOffset += yRowStride
            yBuffer.position(yOffset.toInt())
            yBuffer[nv21, position, width]
            position += width
        }
    }
    val rowStride: Int = rowStrides[2]
    val pixelStride: Int = pixelStrides[2]
    // The interleaving loop indexes U and V with one stride pair, so both planes must share it.
    check(rowStride == rowStrides[1])
    check(pixelStride == pixelStrides[1])
    // Shortcut only for pixel stride 2 with unpadded rows, where V and U bytes may already
    // alternate in memory.
    if (pixelStride == 2 && rowStride == width && uBuffer[0] == vBuffer[1]) {
        // The U and V planes may share memory: change one V byte and see whether U follows
        val v01: Byte = vBuffer[1]
        // Bitwise inversion always differs from the original byte, so a U byte that matches it
        // means the two buffers overlap.
        val changedV01: Byte = v01.toInt().inv().toByte()
        try {
            vBuffer.put(1, changedV01)
            if (uBuffer[0] == changedV01) {
                // The probed byte is restored before copying, so the frame data is unchanged.
                vBuffer.put(1, v01)
                vBuffer.position(0)
                uBuffer.position(0)
                // The planes are already interleaved as V,U - copy one byte from the V buffer
                vBuffer[nv21, frameSize, 1]
                uBuffer[nv21, frameSize + 1, uBuffer.remaining()]
                return nv21
            }
            vBuffer.put(1, v01)
        } catch (ignored: ReadOnlyBufferException) {
            // The buffer cannot be written, so fall back to copying byte by byte
        }
    }
    vOffset = frameSize // Set destination V offset
    uOffset = frameSize + 1 // Set destination U offset
    position = 0
    // One chroma row per two image rows, with width/2 samples in each.
    while (position < height / 2) {
        for (x in 0 until width / 2) {
            val bufferIndex: Int = position * rowStride + x * pixelStride
            // Write interleaved V,U bytes
            nv21[vOffset] = vBuffer[bufferIndex]
            vOffset += 2
            nv21[uOffset] = uBuffer[bufferIndex]
            uOffset += 2
        }
        position++
    }

    return nv21
}
