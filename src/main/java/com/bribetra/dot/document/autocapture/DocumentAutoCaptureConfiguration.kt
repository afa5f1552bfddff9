/*
 * Holds the settings for document auto capture and a builder that fills in a default for any
 * option left unset. The builder keeps each option in a nullable field. build() combines camera
 * facing and preview scale type into a CameraConfiguration and replaces each null with its
 * companion default. Quality thresholds come from a nested builder created by
 * startQualityAttributeThresholds. That builder gets a callback that assigns the thresholds it is
 * given back into this builder.
 */
package com.bribetra.dot.document.autocapture

import com.bribetra.dot.camera.CameraConfiguration
import com.bribetra.dot.camera.CameraFacing
import com.bribetra.dot.camera.CameraPreviewScaleType
import java.io.Serializable

data class DocumentAutoCaptureConfiguration(
    val cameraConfiguration: CameraConfiguration,
    val validationMode: ValidationMode,
    val qualityAttributeThresholds: QualityAttributeThresholds,
    val isDetectionLayerVisible: Boolean,
    val isMrzReadingEnabled: Boolean
) : Serializable {

    class Builder {
        private var cameraFacing: CameraFacing? = null
        private var cameraPreviewScaleType: CameraPreviewScaleType? = null

        /**
         * Nullable so build() can tell an unset flag from an explicit false and apply the default
         * only in the unset case.
         */
        private var mrzReadingEnabled: Boolean? = null
        private var detectionLayerVisible: Boolean? = null

        private var qualityAttributeThresholds: QualityAttributeThresholds? = null
        private var validationMode: ValidationMode? = null

        fun build(): DocumentAutoCaptureConfiguration {
            val cameraConfiguration =
                CameraConfiguration(
                    cameraFacing ?: DEFAULT_CAMERA_FACING,
                    cameraPreviewScaleType ?: DEFAULT_CAMERA_PREVIEW_SCALE_TYPE
                )
            // If no thresholds were stored, this builds a fresh threshold builder with a no-op
            // callback, so the result is used here but not kept in this builder.
            return DocumentAutoCaptureConfiguration(
                cameraConfiguration,
                validationMode ?: DEFAULT_VALIDATION_MODE,
                qualityAttributeThresholds
                    ?: QualityAttributeThresholds.Builder(this) { }.build(),
                detectionLayerVisible ?: DEFAULT_DETECTION_LAYER_VISIBLE,
                mrzReadingEnabled ?: DEFAULT_MRZ_READING_ENABLED
            )
        }

        fun cameraFacing (cameraFacing: CameraFacing) = apply { this.cameraFacing = cameraFacing }

        fun cameraPreviewScaleType(cameraPreviewScaleType: CameraPreviewScaleType) = apply { this.cameraPreviewScaleType = cameraPreviewScaleType }

        fun detectionLayerVisible (detectionLayerVisible: Boolean) = apply { this.detectionLayerVisible = detectionLayerVisible }

        fun mrzReadingEnabled (mrzReadingEnabled: Boolean) = apply { this.mrzReadingEnabled = mrzReadingEnabled }

        /**
         * The lambda writes its argument into qualityAttributeThresholds, and build() uses that
         * value only after the lambda has run.
         */
        fun startQualityAttributeThresholds(): QualityAttributeThresholds.Builder<Builder> = QualityAttributeThresholds.Builder(this, { qualityAttributeThresholds = it})

        fun validationMode(validationMode: ValidationMode) = apply { this.validationMode = validationMode }

        /**
         * These are the fallbacks build() uses: back camera, FIT scaling, STANDARD validation, and
         * both MRZ reading and the detection layer off.
         */
        companion object {

            private val DEFAULT_CAMERA_PREVIEW_SCALE_TYPE = CameraPreviewScaleType.FIT
            private val DEFAULT_VALIDATION_MODE = ValidationMode.STANDARD

            private const val DEFAULT_MRZ_READING_ENABLED = false
            private const val DEFAULT_DETECTION_LAYER_VISIBLE = false

            private val DEFAULT_CAMERA_FACING = CameraFacing.BACK
        }
    }
}
