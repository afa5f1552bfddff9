/*
 * Carries an encoded image with its format and pixel size, and compares instances by byte content.
 */
package com.bribetra.dot.image

import java.util.Arrays

/**
 * The bytes array is stored as given, not copied, so later writes to it change this image's
 * equality and hash.
 */
data class Image(
    val format: ImageFormat,
    val size: ImageSize,
    val bytes: ByteArray
) {

    // Compares the byte content, not the array reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Image

        if (format != other.format) return false
        if (size != other.size) return false
        if (!Arrays.equals(bytes, other.bytes)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = format.hashCode()
        result = 31 * result + size.hashCode()
        // Arrays.hashCode matches the Arrays.equals check above, so images with equal content
        // always land in the same hash bucket.
        result = 31 * result + Arrays.hashCode(bytes)
        return result
    }

    companion object {

        @JvmStatic
        fun of(
            format: ImageFormat,
            size: ImageSize,
            bytes: ByteArray
        ): Image {
            return Image(format, size, bytes)
        }

    }

}
