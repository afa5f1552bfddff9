/*
 * Immutable float pair of x and y, built through a Java-callable static factory.
 */
package com.bribetra.dot.core.geometry

import kotlin.jvm.JvmStatic

data class PointFloat(val x: Float, val y: Float) {

    companion object {
        @JvmStatic
        fun of(x: Float, y: Float): PointFloat {
            return PointFloat(x, y)
        }
    }

}
