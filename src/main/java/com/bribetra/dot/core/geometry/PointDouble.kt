/*
 * Double point that can be shifted by a vector, mirrored in the unit range, or re-expressed
 * relative to a rectangle.
 */
package com.bribetra.dot.core.geometry

import kotlin.jvm.JvmStatic

data class PointDouble(val x: Double, val y: Double) {

    companion object {
        @JvmStatic
        fun of(x: Double, y: Double): PointDouble {
            return PointDouble(x, y)
        }
    }

    fun createPoint(vector: VectorDouble): PointDouble {
        return of(x + vector.x, y + vector.y)
    }

    fun flipHorizontally(): PointDouble {
        return of(1.0 - x, y)
    }

    fun rebaseTo(newReferenceRectangle: RectangleDouble): PointDouble {
        // x 3 with left 2 and width 4 gives 0.25; zero width gives Infinity or NaN.
        return of(
            (x - newReferenceRectangle.left) / newReferenceRectangle.calculateWidth(),
            (y - newReferenceRectangle.top) / newReferenceRectangle.calculateHeight()
        )
    }

}
