/*
 * Passes a frame only when a detection position exists and its size-to-shorter-side ratio reaches
 * the minimum, for example 0.25 against 0.25. The rule is named after SIZE_TOO_SMALL.
 */
package com.bribetra.dot.capture

internal class MinimumFaceSizeCondition(
    private val minimumSizeRatio: Double
) : FaceQualityRule {
    private val failureCode = AutoCaptureFailureReason.SIZE_TOO_SMALL.name

    override fun getName() = failureCode

    override fun matches(faceAutoCaptureFrameParameters: AutoCaptureFrameParameters): Boolean {
        val faceParameters = faceAutoCaptureFrameParameters.detectionPosition ?: return false
        return faceParameters.sizeToImageShorterSideRatio >= minimumSizeRatio
    }
}
