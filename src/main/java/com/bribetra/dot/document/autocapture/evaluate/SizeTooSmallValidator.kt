/*
 * Passes a frame when the shortest of the four edges of the detected document is at least a
 * threshold, which is checked to lie in 0.0 to 1.0 and is 0.43 by default. Each edge is the
 * Euclidean distance between neighbouring corners, and validate compares the minimum directly with
 * the threshold, with no dependency on other validators.
 */
package com.bribetra.dot.document.autocapture.evaluate

import com.bribetra.dot.core.validation.IntervalDouble
import com.bribetra.dot.core.validation.requireInterval
import com.bribetra.dot.document.image.Corners
import java.util.Collections
import kotlin.math.hypot

class SizeTooSmallValidator private constructor(private val minEdgeLengthToImageShorterSideRatioThreshold: Double) :
    DocumentAutoCaptureDetectionValidator {

    override val identifier = "SIZE_TOO_SMALL"

    override val dependencyIdentifiers: Set<String> = emptySet()

    /**
     * Walks topLeft, bottomLeft, bottomRight, topRight and back, so the four hypot lengths are the
     * sides and not the diagonals; for a 0.6 by 0.4 rectangle they are 0.4, 0.6, 0.4 and 0.6, and
     * the result is 0.4.
     */
    private fun resolveShortestEdge(corners: Corners): Double {
        val edge1 =
            hypot(corners.bottomLeft.x - corners.topLeft.x, corners.bottomLeft.y - corners.topLeft.y)
        val edge2 =
            hypot(corners.topLeft.x - corners.topRight.x, corners.topLeft.y - corners.topRight.y)
        val edge3 =
            hypot(corners.topRight.x - corners.bottomRight.x, corners.topRight.y - corners.bottomRight.y)
        val edge4 =
            hypot(corners.bottomRight.x - corners.bottomLeft.x, corners.bottomRight.y - corners.bottomLeft.y)

        return Collections.min(listOf(edge1, edge2, edge3, edge4))
    }

    override fun validate(documentAutoCaptureFrameParameters: DocumentAutoCaptureFrameParameters): Boolean {
        // Inclusive check: a shortest edge of 0.4 fails against the default 0.43, while exactly
        // 0.43 passes.
        return resolveShortestEdge(documentAutoCaptureFrameParameters.documentDetectorResult.corners) >= minEdgeLengthToImageShorterSideRatioThreshold
    }

    companion object {
        @JvmStatic
        fun of() = SizeTooSmallValidator(DEFAULT_THRESHOLD_MIN_EDGE_LENGTH_TO_IMAGE_SHORTER_SIDE_RATIO)

        @JvmStatic
        fun of(minEdgeLengthToImageShorterSideRatioThreshold: Double): SizeTooSmallValidator {

            validateMinEdgeLengthToImageShorterSideRatioThreshold(
                minEdgeLengthToImageShorterSideRatioThreshold
            )

            return SizeTooSmallValidator(minEdgeLengthToImageShorterSideRatioThreshold)
        }

        /**
         *  Document edge length to image shorter side ratio threshold.
         **/
        const val DEFAULT_THRESHOLD_MIN_EDGE_LENGTH_TO_IMAGE_SHORTER_SIDE_RATIO = 0.43

        internal fun validateMinEdgeLengthToImageShorterSideRatioThreshold(
            minEdgeLengthToImageShorterSideRatioThreshold: Double
        ) {
            requireInterval(minEdgeLengthToImageShorterSideRatioThreshold,
                IntervalDouble.of(
                    0.0,
                    1.0
                )
            )
        }

    }
}
