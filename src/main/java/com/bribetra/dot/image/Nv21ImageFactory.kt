/*
 * Builds an Nv21Image from a CameraX frame in YUV 420 form.
 */
package com.bribetra.dot.image

import androidx.camera.core.ImageProxy

interface Nv21ImageFactory {

    fun create(yuv420Image: ImageProxy): Nv21Image

}
