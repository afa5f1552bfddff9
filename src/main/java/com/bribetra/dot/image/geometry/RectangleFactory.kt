/*
 * Maps a normalized RectangleDouble back to a pixel Rectangle, or builds one from an image size
 * alone; up to rounding, the first overload undoes RectangleDoubleFactory.
 */
package com.bribetra.dot.image.geometry

import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.image.ImageSize
import com.bribetra.sam.ocr.connector.dto.Rectangle
import kotlin.math.roundToInt

object RectangleFactory {
    fun create(
        normalizedRectangle: RectangleDouble,
        imageSize: ImageSize
    ): Rectangle {
        // Each value rounds to the nearest int, so left 0.25 and right 0.75 on a 200-wide image
        // give x 50 and width 100.
        return Rectangle.of(
            (normalizedRectangle.left * imageSize.width).roundToInt(),
            (normalizedRectangle.top * imageSize.height).roundToInt(),
            ((normalizedRectangle.right - normalizedRectangle.left) * imageSize.width).roundToInt(),
            ((normalizedRectangle.bottom - normalizedRectangle.top) * imageSize.height).roundToInt()
        )
    }

    fun create(sourceImageSize: ImageSize): Rectangle {
        return Rectangle.of(sourceImageSize.width, sourceImageSize.height)
    }
}
