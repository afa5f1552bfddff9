package com.bribetra.dot.image

/**
 * Converts NV21 camera frames into BGRA images.
 */
interface BgraRawImageFromNv21Factory {
    /**
     * Creates [BgraRawImage] from [Nv21Image], with the image in BGRA format.
     */
    fun create(nv21Image: Nv21Image): BgraRawImage
}
