/*
 * Holds a detection's center point and its size relative to the image's shorter side.
 */
package com.bribetra.dot.face.commons.autocapture

import com.bribetra.dot.core.geometry.PointDouble

data class DetectionPosition(
        val center: PointDouble,
        val sizeToImageShorterSideRatio: Double
)
