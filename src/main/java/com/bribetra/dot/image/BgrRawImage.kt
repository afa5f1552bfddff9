package com.bribetra.dot.image

import java.util.Arrays

/**
 * Internal representation of image in BGR (BLUE-GREEN-RED) format.
 * BGR color intensities are stored into [bytes] in order BLUE,GREEN,RED.
 * [bytes.length] equals [size.calculatePixelCount] * 3.
 */
data class BgrRawImage(
    val size: ImageSize,

    /**
     * Image byte representation in BGR format.
     */
    val bytes: ByteArray
) {
    init {
        // Enforces three bytes per pixel. For example, a 4x2 image needs exactly 24 bytes.
        require(bytes.size == size.calculatePixelCount() * 3) {
            "'bytes.length' must equals 'size.calculatePixelCount() * 3'"
        }
    }

    /**
     * Arrays are compared by content, because the generated data class equals would compare array
     * references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BgrRawImage

        if (size != other.size) return false
        if (!Arrays.equals(bytes, other.bytes)) return false

        return true
    }

    /**
     * Hashes the array content so that it stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = size.hashCode()
        result = 31 * result + Arrays.hashCode(bytes)
        return result
    }

    companion object {
        /**
         * Creates an instance of [BgrRawImage]
         *
         * @param size The size of the image. [size.calculatePixelCount] should correspond to the number of pixels in [bytes].
         * @param bytes Image byte representation in BGR format.
         * @return Image in BGR format.
         */
        @JvmStatic
        fun of(size: ImageSize, bytes: ByteArray) = BgrRawImage(size, bytes)
    }
}
