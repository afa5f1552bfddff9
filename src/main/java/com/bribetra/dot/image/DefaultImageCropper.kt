/*
 * Crops a BGRA image to a rectangle given in normalized coordinates. It wraps the pixels in a
 * connector RawImage, passes the cut to SamAdapter, and rebuilds a BgraRawImage from the returned
 * pixels.
 */
package com.bribetra.dot.image

import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.image.geometry.RectangleFactory
import com.bribetra.sam.ocr.connector.dto.RawImage
import com.bribetra.sam.ocr.connector.dto.Rectangle

class DefaultImageCropper(
    private val samAdapter: SamAdapter
) : ImageCropper {

    override fun crop(bgraRawImage: BgraRawImage, normalizedRectangle: RectangleDouble): BgraRawImage {
        val image = RawImage.of(bgraRawImage.size.width, bgraRawImage.size.height, bgraRawImage.bytes)
        // The normalized rectangle is turned into a pixel Rectangle using the source image's own
        // size, the form SamAdapter.crop takes.
        return crop(image, RectangleFactory.create(normalizedRectangle, bgraRawImage.size))
    }

    private fun crop(rawImage: RawImage, rectangle: Rectangle): BgraRawImage {
        val image = samAdapter.crop(rawImage, rectangle, 1.0)
        return BgraRawImageFactory.create(image)
    }

}
