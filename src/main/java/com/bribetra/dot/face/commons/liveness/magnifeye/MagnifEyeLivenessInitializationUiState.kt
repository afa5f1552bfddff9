/*
 * Immutable pairing of a visible detection rectangle with the ratio of placeholder diameter to
 * that rectangle's width.
 */
package com.bribetra.dot.face.commons.liveness.magnifeye

import com.bribetra.dot.core.geometry.RectangleDouble

data class MagnifEyeLivenessInitializationUiState(

    val visibleInDetectionNormalizedRectangle: RectangleDouble,

    val placeholderDiameterToVisibleRectangleWidthRatio: Double

)
