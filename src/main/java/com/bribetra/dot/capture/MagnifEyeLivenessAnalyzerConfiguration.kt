/*
 * Groups the preview size, scale type, face-size ratio bounds and coroutine scope that the
 * liveness analyzer's constructor also takes.
 */
package com.bribetra.dot.capture

import androidx.camera.view.PreviewView
import com.bribetra.dot.image.ImageSize
import kotlinx.coroutines.CoroutineScope

data class MagnifEyeLivenessAnalyzerConfiguration(
    val previewSize: ImageSize,
    val scaleType: PreviewView.ScaleType,
    val minFaceSizeRatio: Double,
    val maxFaceSizeRatio: Double,
    val mainCoroutineScope: CoroutineScope
)
