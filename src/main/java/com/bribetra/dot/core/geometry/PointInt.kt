/*
 * Immutable integer point; RectangleInt.contains tests it against inclusive rectangle bounds.
 */
package com.bribetra.dot.core.geometry

import kotlin.jvm.JvmStatic

data class PointInt(val x: Int, val y: Int) {

    companion object {
        @JvmStatic
        fun of(x: Int, y: Int): PointInt {
            return PointInt(x, y)
        }
    }

}
