/*
 * Bridges to the SAM OCR connector types. It turns a connector image into a rotated, optionally
 * mirrored RawImage, and it crops raw images with a resize ratio.
 */
package com.bribetra.dot.image

import com.bribetra.sam.ocr.connector.dto.RawImage
import com.bribetra.sam.ocr.connector.dto.Rectangle

interface SamAdapter {

    fun convertToRawImage(
        sourceImage: com.bribetra.sam.ocr.connector.dto.Image,
        rotation: com.bribetra.sam.ocr.connector.image.ImageRotation,
        mirror: Boolean
    ): RawImage

    fun crop(rawImage: RawImage, rectangle: Rectangle, resizeRatio: Double): RawImage

}
