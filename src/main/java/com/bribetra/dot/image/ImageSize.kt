/*
 * Holds strictly positive pixel dimensions and derives the pixel count, the aspect ratio and the
 * shorter side from them.
 */
package com.bribetra.dot.image

import kotlin.math.min

data class ImageSize(
    val width: Int,
    val height: Int
) {

    init {
        require(width > 0) { "'width' must not be <= 0" }
        require(height > 0) { "'height' must not be <= 0" }
    }

    fun calculatePixelCount() = width * height

    fun calculateWidthToHeightRatio() = width.toDouble() / height

    /**
     * Re-expresses a fraction of the shorter side as a fraction of the width. For example, 0.5 on
     * 800x600 gives 0.5*600/800 = 0.375.
     */
    fun convertRatioToShorterSideToWidth(ratioToShorterSide: Double): Double =
        ratioToShorterSide * resolveShorterSide() / width

    fun resolveShorterSide() = min(width, height)

    companion object {

        @JvmStatic
        fun of(width: Int, height: Int): ImageSize {
            return ImageSize(width, height)
        }

    }

}
