/*
 * Holds an NV21 camera frame with its stored size and the clockwise rotation needed to show it
 * upright. It rejects buffers whose length does not fit the size, and it compares frames by
 * content.
 */
package com.bribetra.dot.image

import java.util.Arrays

data class Nv21Image(
    val size: ImageSize,
    val rotation: ImageRotation,
    val bytes: ByteArray
) {

    init {
        // NV21 keeps a full-resolution luma plane plus interleaved chroma at quarter resolution.
        // So 640x480 needs 307200*1.5 = 460800 bytes, and a fractional product is truncated by
        // toInt.
        require(bytes.size == (size.calculatePixelCount() * 1.5).toInt()) { "'bytes.length' must equals 'width * height * 1.5'" }
    }

    fun calculateImageSizeInUprightPosition(): ImageSize = when (rotation) {
        // A quarter turn swaps the sides, so a 640x480 frame at CLOCKWISE_90 is 480x640 upright.
        // Rotations of 0 and 180 keep the stored size.
        ImageRotation.CLOCKWISE_90, ImageRotation.CLOCKWISE_270 -> ImageSize.of(size.height, size.width)
        else -> size
    }

    // Compares the byte content, not the array reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Nv21Image

        if (size != other.size) return false
        if (rotation != other.rotation) return false
        if (!Arrays.equals(bytes, other.bytes)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = size.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + Arrays.hashCode(bytes)
        return result
    }

    companion object {

        @JvmStatic
        fun of(
            size: ImageSize,
            rotation: ImageRotation,
            bytes: ByteArray
        ): Nv21Image {
            return Nv21Image(size, rotation, bytes)
        }

    }

}
