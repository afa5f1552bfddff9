/*
 * Converts a pixel rectangle given as x, y, width and height into a RectangleDouble whose left,
 * top, right and bottom are fractions of the image size.
 */
package com.bribetra.dot.image.geometry

import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.image.ImageSize
import com.bribetra.sam.ocr.connector.dto.Rectangle

object RectangleDoubleFactory {
    fun createNormalizedRectangle(
        rectangle: Rectangle,
        imageSize: ImageSize
    ): RectangleDouble {
        // Example: x 50 and width 100 on a 200-pixel-wide image give left 0.25 and right 0.75.
        val left = rectangle.x.toDouble() / imageSize.width
        val top = rectangle.y.toDouble() / imageSize.height
        val width = rectangle.width.toDouble() / imageSize.width
        val height = rectangle.height.toDouble() / imageSize.height

        return RectangleDouble.of(
            left,
            top,
            left + width,
            top + height
        )
    }
}
