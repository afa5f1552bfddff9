/*
 * Contract for warping the quadrilateral at the given corners into an image of the target size.
 */
package com.bribetra.dot.document.image

import com.bribetra.dot.image.BgraRawImage
import com.bribetra.dot.image.ImageSize

interface ImagePerspectiveWarper {
    fun warp(
        bgraRawImage: BgraRawImage,
        corners: Corners,
        targetImageSize: ImageSize,
    ): BgraRawImage
}
