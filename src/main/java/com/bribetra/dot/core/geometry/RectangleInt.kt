/*
 * Integer rectangle by edge coordinates, with size differences and an inclusive point test behind
 * the in operator.
 */
package com.bribetra.dot.core.geometry

import kotlin.jvm.JvmStatic

data class RectangleInt(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {

    companion object {
        @JvmStatic
        fun of(left: Int, top: Int, right: Int, bottom: Int): RectangleInt {
            return RectangleInt(left, top, right, bottom)
        }
    }

    fun calculateHeight(): Int {
        return bottom - top
    }

    fun calculateWidth(): Int {
        return right - left
    }

    operator fun contains(point: PointInt): Boolean {
        // Both edges are inclusive, so 10,10 lies in 0,0,10,10; empty or reversed rectangles
        // contain no point.
        return left < right && top < bottom // check if valid rectangle
                && point.x in left..right && point.y in top..bottom
    }

}
