/*
 * Holds an image as raw bytes with four bytes per pixel. The byte length is checked against the
 * size at construction, and equality compares array contents rather than references.
 */
package com.bribetra.dot.image

import java.util.Arrays

data class BgraRawImage(val size: ImageSize, val bytes: ByteArray) {
    init {
        // For example, 640x480 is 307,200 pixels, times 4 gives 1,228,800 bytes. Any other length
        // throws `IllegalArgumentException`.
        require(bytes.size == size.calculatePixelCount() * 4) {
            "'bytes.length' must equals 'size.calculatePixelCount() * 4'"
        }
    }

    /**
     * Arrays compare by reference in data-class equality, so this compares sizes and bytes element
     * by element instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BgraRawImage

        if (size != other.size) return false
        if (!Arrays.equals(bytes, other.bytes)) return false

        return true
    }

    /**
     * Hashes the array contents so that `hashCode` agrees with `equals`.
     */
    override fun hashCode(): Int {
        var result = size.hashCode()
        result = 31 * result + Arrays.hashCode(bytes)
        return result
    }

    companion object {
        @JvmStatic
        fun of(size: ImageSize, bytes: ByteArray) = BgraRawImage(size, bytes)
    }
}
