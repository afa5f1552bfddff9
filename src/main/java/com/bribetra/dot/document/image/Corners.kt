/*
 * Holds four corner points, either given directly or taken from a rectangle, and derives new
 * corner sets by flipping each point or by expressing the points relative to another rectangle.
 */
package com.bribetra.dot.document.image

import com.bribetra.dot.core.geometry.PointDouble
import com.bribetra.dot.core.geometry.RectangleDouble

data class Corners(
    val topLeft: PointDouble,
    val topRight: PointDouble,
    val bottomRight: PointDouble,
    val bottomLeft: PointDouble,
) {
    constructor(rectangle: RectangleDouble) : this(
        PointDouble.of(rectangle.left, rectangle.top),
        PointDouble.of(rectangle.right, rectangle.top),
        PointDouble.of(rectangle.right, rectangle.bottom),
        PointDouble.of(rectangle.left, rectangle.bottom)
    )

    /**
     * Flips each point on its own and keeps its label, so topLeft holds the flipped former
     * top-left point.
     */
    internal fun flipHorizontally(): Corners {
        return Corners(
            topLeft.flipHorizontally(),
            topRight.flipHorizontally(),
            bottomRight.flipHorizontally(),
            bottomLeft.flipHorizontally()
        )
    }

    /**
     * Subtracts the rectangle's left and top, then divides by its width and height. With left 100,
     * top 50, width 200 and height 100, the point (200, 100) becomes (0.5, 0.5). A zero width or
     * height gives infinite or NaN values.
     */
    internal fun rebaseTo(newReferenceRectangle: RectangleDouble): Corners {
        val scaleX = newReferenceRectangle.calculateWidth()
        val scaleY = newReferenceRectangle.calculateHeight()

        return Corners(
            PointDouble.of(
                (topLeft.x - newReferenceRectangle.left) / scaleX,
                (topLeft.y - newReferenceRectangle.top) / scaleY,
            ),
            PointDouble.of(
                (topRight.x - newReferenceRectangle.left) / scaleX,
                (topRight.y - newReferenceRectangle.top) / scaleY,
            ),
            PointDouble.of(
                (bottomRight.x - newReferenceRectangle.left) / scaleX,
                (bottomRight.y - newReferenceRectangle.top) / scaleY,
            ),
            PointDouble.of(
                (bottomLeft.x - newReferenceRectangle.left) / scaleX,
                (bottomLeft.y - newReferenceRectangle.top) / scaleY,
            ),
        )
    }
}
