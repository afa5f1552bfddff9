/*
 * Builds the default preview calculator with a placeholder diameter of 0.76 of the detection
 * rectangle's shorter side.
 */
package com.bribetra.dot.face.commons.autocapture.preview

object PreviewCalculatorFactory {

    private const val PLACEHOLDER_DIAMETER_TO_DETECTION_RECTANGLE_SHORTER_SIDE_RATIO = 0.76

    fun create(): PreviewCalculator =
        DefaultPreviewCalculator(
            PLACEHOLDER_DIAMETER_TO_DETECTION_RECTANGLE_SHORTER_SIDE_RATIO)
}
