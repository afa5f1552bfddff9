/*
 * Double rectangle given by edge coordinates; width and height are plain differences, so reversed
 * edges give negative sizes and nothing is validated.
 */
package com.bribetra.dot.core.geometry

import kotlin.jvm.JvmStatic

data class RectangleDouble(val left: Double, val top: Double, val right: Double, val bottom: Double) {

    companion object {
        @JvmStatic
        fun of(left: Double, top: Double, right: Double, bottom: Double): RectangleDouble {
            return RectangleDouble(left, top, right, bottom)
        }
    }

    fun calculateHeight(): Double {
        return bottom - top
    }

    fun calculateWidth(): Double {
        return right - left
    }

}
