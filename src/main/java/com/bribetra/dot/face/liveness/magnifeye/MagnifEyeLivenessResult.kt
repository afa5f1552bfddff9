/*
 * Carries a completed liveness capture as a BGR raw image plus a byte array. Equality, hashing and
 * printing are overridden so the array is compared, hashed and shown by its contents rather than
 * by reference, as data class defaults would otherwise do.
 */
package com.bribetra.dot.face.liveness.magnifeye

import com.bribetra.dot.image.BgrRawImage

data class MagnifEyeLivenessResult(
    val bgrRawImage: BgrRawImage,
    val content: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MagnifEyeLivenessResult

        if (bgrRawImage != other.bgrRawImage) return false
        if (!content.contentEquals(other.content)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bgrRawImage.hashCode()
        result = 31 * result + content.contentHashCode()
        return result
    }

    override fun toString(): String =
        "MagnifEyeLivenessResult(bgrRawImage=$bgrRawImage, content=${content.contentToString()})"
}
