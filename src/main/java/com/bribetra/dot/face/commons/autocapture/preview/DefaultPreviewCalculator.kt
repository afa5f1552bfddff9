/*
 * Computes the preview geometry for face auto-capture. It turns the source image size upright,
 * finds the visible part of it as a normalized rectangle, centers a detection rectangle inside it,
 * and expresses the placeholder diameter as a fraction of the image's shorter side. calculate runs
 * these steps in order, each feeding the next, and takes the upright and visible-rectangle helpers
 * from the inherited camera preview calculator.
 */
package com.bribetra.dot.face.commons.autocapture.preview

import androidx.camera.view.PreviewView
import com.bribetra.dot.camera.preview.PreviewCalculator as CameraPreviewCalculator
import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.image.ImageRotation
import com.bribetra.dot.image.ImageSize
import kotlin.math.min

internal class DefaultPreviewCalculator(private val placeholderDiameterToDetectionRectangleShorterSideRatio: Double)
    : PreviewCalculator, CameraPreviewCalculator() {

    private fun calculateDetectionNormalizedRectangle(visibleNormalizedRectangle: RectangleDouble): RectangleDouble {

        //detection is inside of the visible area
        val width = min(visibleNormalizedRectangle.calculateWidth(), 1.0)
        val height = min(visibleNormalizedRectangle.calculateHeight(), 1.0)
        // The rectangle is centered; for example, a width of 0.6 gives left 0.2 and right 0.8.
        val left = (1 - width) / 2
        val top = (1 - height) / 2
        val right = left + width
        val bottom = top + height

        return RectangleDouble.of(
                left,
                top,
                right,
                bottom)
    }

    private fun calculatePlaceholderDiameterToShorterSideRatio(sourceImageSize: ImageSize, detectionNormalizedRectangle: RectangleDouble): Double {

        // The detection rectangle's shorter side in pixels is scaled by the configured ratio, then
        // divided by the image's shorter side. For a 480x640 image with rectangle width 1.0 and
        // height 0.75: min(480, 480) = 480, times 0.76 gives 364.8, and 364.8 / 480 = 0.76.
        return min(
                detectionNormalizedRectangle.calculateWidth() * sourceImageSize.width,
                detectionNormalizedRectangle.calculateHeight() * sourceImageSize.height) * placeholderDiameterToDetectionRectangleShorterSideRatio / sourceImageSize.resolveShorterSide()
    }

    override fun calculate(unrotatedSourceImageSize: ImageSize, visibleImageSize: ImageSize, sourceImageRotation: ImageRotation, scaleType: PreviewView.ScaleType): Preview {

        val normalizedImageSize = calculateImageSizeInUprightPosition(
                unrotatedSourceImageSize,
                sourceImageRotation)

        val visibleNormalizedRectangle = calculateVisibleNormalizedRectangle(
                normalizedImageSize,
                visibleImageSize,
                scaleType)

        val detectionNormalizedRectangle = calculateDetectionNormalizedRectangle(
                visibleNormalizedRectangle)

        val placeholderDiameterToDetectionRectangleShorterSideRatio = calculatePlaceholderDiameterToShorterSideRatio(
                normalizedImageSize,
                detectionNormalizedRectangle)

        return Preview(
                normalizedImageSize,
                visibleNormalizedRectangle,
                detectionNormalizedRectangle,
                placeholderDiameterToDetectionRectangleShorterSideRatio)
    }
}
