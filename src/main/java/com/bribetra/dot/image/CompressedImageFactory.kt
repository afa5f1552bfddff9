package com.bribetra.dot.image

/**
 * Encodes raw images into a compressed byte form.
 */
interface CompressedImageFactory {
    /**
     * [BgrRawImage] -> compressed image bytes
     */
    fun create(bgrRawImage: BgrRawImage): ByteArray

    /**
     * [BgraRawImage] -> compressed image bytes
     */
    fun create(bgraRawImage: BgraRawImage): ByteArray
}
