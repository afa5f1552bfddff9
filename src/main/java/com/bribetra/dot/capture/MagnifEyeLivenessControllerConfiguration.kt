/*
 * Carries the face-size ratio bounds and an optional normalized region. The factory passes these
 * bounds to the middle-phase detector, and the region to every phase.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.core.geometry.RectangleDouble

data class MagnifEyeLivenessControllerConfiguration(
    val minFaceSizeRatio: Double,
    val maxFaceSizeRatio: Double,
    val detectionNormalizedRectangle: RectangleDouble?
) {

    /**
     * Lists the three properties in the standard data class form.
     */
    override fun toString(): String {
        return "MagnifEyeLivenessControllerConfiguration(minFaceSizeRatio=$minFaceSizeRatio, maxFaceSizeRatio=$maxFaceSizeRatio, detectionNormalizedRectangle=$detectionNormalizedRectangle)"
    }
}
