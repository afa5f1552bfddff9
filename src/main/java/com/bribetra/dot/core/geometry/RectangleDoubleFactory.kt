/*
 * Builds a rectangle centred in the unit square, sized as the subject relative to a base; the
 * subject's position is ignored.
 */
package com.bribetra.dot.core.geometry

import kotlin.jvm.JvmStatic

object RectangleDoubleFactory {

    @JvmStatic
    fun createNormalizedToNewBaseRectangle(subjectNormalizedRectangle: RectangleDouble, newBaseNormalizedRectangle: RectangleDouble): RectangleDouble {
        val widthRatio = subjectNormalizedRectangle.calculateWidth() / newBaseNormalizedRectangle.calculateWidth()
        val heightRatio = subjectNormalizedRectangle.calculateHeight() / newBaseNormalizedRectangle.calculateHeight()
        // Width ratio 0.5 gives left 0.25 and right 0.75; ratios above 1 push edges outside 0..1.
        val left = (1 - widthRatio) / 2
        val top = (1 - heightRatio) / 2
        val right = left + widthRatio
        val bottom = top + heightRatio

        return RectangleDouble.of(left, top, right, bottom)
    }

}
