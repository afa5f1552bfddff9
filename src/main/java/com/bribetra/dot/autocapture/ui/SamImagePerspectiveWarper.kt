/*
 * Cuts the document region out of a BGRA frame and straightens it. The corners are converted to
 * points using the frame size, the target size becomes the output rectangle, and SAM's perspective
 * warp produces the image, which is converted back to BGRA.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.image.Corners
import com.bribetra.dot.document.image.ImagePerspectiveWarper
import com.bribetra.dot.image.BgraRawImage
import com.bribetra.dot.image.BgraRawImageFactory
import com.bribetra.dot.image.ImageSize
import com.bribetra.dot.image.geometry.RectangleFactory
import com.bribetra.sam.ocr.connector.dto.RawImage

class SamImagePerspectiveWarper(private val samDocumentAdapter: SamDocumentAdapter) :
    ImagePerspectiveWarper {
    override fun warp(
        bgraRawImage: BgraRawImage,
        corners: Corners,
        targetImageSize: ImageSize
    ): BgraRawImage {

        val image = RawImage.of(bgraRawImage.size.width, bgraRawImage.size.height, bgraRawImage.bytes)
        val point = CornerPointConverter.toPoints(corners, bgraRawImage.size)
        val rectangle = RectangleFactory.create(targetImageSize)

        val croppedImage = samDocumentAdapter.cropImage(image, point, rectangle)

        // Converts SAM's raw result back so that callers keep working with BgraRawImage.
        return BgraRawImageFactory.create(croppedImage)
    }
}
