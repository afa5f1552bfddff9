package com.bribetra.dot.autocapture.ui

import android.content.Context
import androidx.camera.view.PreviewView
import com.bribetra.dot.document.autocapture.QualityAttributeThresholds
import com.bribetra.dot.document.autocapture.ValidationMode
import com.bribetra.dot.image.ImageSize
import kotlinx.coroutines.CoroutineScope

/**
 * What the document auto-capture analyzer is built from.
 */
data class DocumentAutoCaptureAnalyzerConfiguration(
    val context: Context,
    val imageSize: ImageSize,
    val scaleType: PreviewView.ScaleType,
    val validationMode: ValidationMode,
    val qualityAttributeThresholds: QualityAttributeThresholds,
    val mrzReadingEnabled: Boolean,
    val coroutineScope: CoroutineScope
)
