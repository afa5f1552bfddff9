/*
 * Translates the app's `ImageRotation` into the SDK's `ImageRotation` through a fixed four-entry
 * map between constants of the same name.
 */
package com.bribetra.dot.rotation

import com.bribetra.dot.image.ImageRotation
import com.bribetra.sam.ocr.connector.image.ImageRotation as SamImageRotation

object RotationMapper {
    const val ZERO_VALUE: Int = 0
    private val rotationMap: Map<ImageRotation, SamImageRotation> = mapOf(
        ImageRotation.NO_ROTATION to SamImageRotation.NO_ROTATION,
        ImageRotation.CLOCKWISE_90 to SamImageRotation.CLOCKWISE_90,
        ImageRotation.CLOCKWISE_180 to SamImageRotation.CLOCKWISE_180,
        ImageRotation.CLOCKWISE_270 to SamImageRotation.CLOCKWISE_270
    )

    @JvmStatic
    fun toSamRotation(imageRotation: ImageRotation): SamImageRotation = rotationMap[imageRotation]!!
}
