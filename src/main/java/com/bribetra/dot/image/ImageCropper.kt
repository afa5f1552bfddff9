/*
 * Crops a BGRA image to a rectangle in normalized coordinates.
 */
package com.bribetra.dot.image

import com.bribetra.dot.core.geometry.RectangleDouble

interface ImageCropper {

    fun crop(
        bgraRawImage: BgraRawImage,
        normalizedRectangle: RectangleDouble
    ): BgraRawImage

}
