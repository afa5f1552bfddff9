package com.bribetra.dot.image

import androidx.camera.core.ImageProxy

/**
 * Converts YUV 420 camera frames into BGRA images.
 */
interface BgraRawImageFromYuv420Factory {
    /**
     * Creates [BgraRawImage] from a YUV 420 [ImageProxy], with the image in BGRA format.
     */
    fun create(yuv420Image: ImageProxy): BgraRawImage
}
