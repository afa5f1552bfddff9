package com.bribetra.dot.face.liveness.magnifeye

import com.bribetra.dot.camera.CameraConfiguration
import com.bribetra.dot.camera.CameraFacing
import com.bribetra.dot.camera.CameraPreviewScaleType
import com.bribetra.dot.core.validation.IntervalDouble
import com.bribetra.dot.core.validation.requireInterval
import java.io.Serializable

/**
 * Configuration for the MagnifEye liveness detection.
 *
 * @property cameraConfiguration The camera configuration for the liveness detection.
 * @property minFaceSizeRatio The minimum face size ratio for the liveness detection.
 * @property maxFaceSizeRatio The maximum face size ratio for the liveness detection.
 * @property isDetectionLayerVisible The flag that indicates if the detection layer is visible.
 */
data class MagnifEyeLivenessConfiguration(val cameraConfiguration: CameraConfiguration, val minFaceSizeRatio: Double, val maxFaceSizeRatio: Double, val isDetectionLayerVisible: Boolean) : Serializable {

    /**
     * Builder for creating instances of [MagnifEyeLivenessConfiguration].
     *
     * All properties are optional and have default values. Chose what you need and build the instance of [MagnifEyeLivenessConfiguration].
     * Public methods are designed to have values inputted in a fluent style. Setting a property more than once overwrites the previous value.
     */
    class Builder {

        /**
         * Fields stay null until set, so build() can tell unset values apart from values set
         * explicitly and fall back to defaults.
         */
        private var cameraFacing: CameraFacing? = null
        private var cameraPreviewScaleType: CameraPreviewScaleType? = null
        private var detectionLayerVisible: Boolean? = null
        private var maxFaceSizeRatio: Double? = null
        private var minFaceSizeRatio: Double? = null

        /**
         * Build the configuration with provided values or default values if not set.
         */
        fun build(): MagnifEyeLivenessConfiguration {
            // The camera settings are grouped into one CameraConfiguration, which defaults to the
            // front camera with FIT scaling.
            val cameraConfiguration = CameraConfiguration(cameraFacing ?: DEFAULT_CAMERA_FACING, cameraPreviewScaleType ?: DEFAULT_CAMERA_PREVIEW_SCALE_TYPE)
            // Min and max ratios are checked one at a time only. Nothing here stops min from being
            // greater than max, for example min 0.5 with the default max of 0.3.
            return MagnifEyeLivenessConfiguration(cameraConfiguration, minFaceSizeRatio ?: DEFAULT_MIN_FACE_SIZE_RATIO, maxFaceSizeRatio ?: DEFAULT_MAX_FACE_SIZE_RATIO, detectionLayerVisible ?: DEFAULT_DETECTION_LAYER_VISIBLE)
        }

        /**
         * Sets camera facing. By default, it is [CameraFacing.FRONT].
         */
        fun cameraFacing(cameraFacing: CameraFacing): Builder {
            this.cameraFacing = cameraFacing
            return this
        }

        /**
         * Sets how the preview image from camera should be scaled.
         * By default, it is [CameraPreviewScaleType.FIT].
         */
        fun cameraPreviewScaleType(cameraPreviewScaleType: CameraPreviewScaleType): Builder {
            this.cameraPreviewScaleType = cameraPreviewScaleType
            return this
        }

        /**
         * Enables or disables the detection layer in the UI.
         * By default, it is disabled.
         */
        fun detectionLayerVisible(detectionLayerVisible: Boolean): Builder {
            this.detectionLayerVisible = detectionLayerVisible
            return this
        }

        /**
         * Sets the maximum face size ratio. By default, it is 0.3.
         *
         * @param maxFaceSizeRatio The maximum face size ratio. It has to be in range (0.0, 1.0).
         *
         * @throws IllegalArgumentException If [maxFaceSizeRatio] is not in (0.0, 1.0) range.
         */
        fun maxFaceSizeRatio(maxFaceSizeRatio: Double): Builder {
            // Checked when set, so an out-of-range value throws here and never reaches the builder
            // state. A rejected call leaves the earlier value in place.
            requireInterval(maxFaceSizeRatio, IntervalDouble.of(0.0, 1.0))

            this.maxFaceSizeRatio = maxFaceSizeRatio
            return this
        }

        /**
         * Sets the minimum face size ratio. By default, it is 0.1.
         *
         * @param minFaceSizeRatio The minimum face size ratio. It has to be in range (0.0, 1.0).
         *
         * @throws IllegalArgumentException If [minFaceSizeRatio] is not in (0.0, 1.0) range.
         */
        fun minFaceSizeRatio(minFaceSizeRatio: Double): Builder {
            // Same interval check as the maximum. Defaults are only applied in build(), so they
            // are never validated.
            requireInterval(minFaceSizeRatio, IntervalDouble.of(0.0, 1.0))

            this.minFaceSizeRatio = minFaceSizeRatio
            return this
        }

        /**
         * Defaults give a face size ratio range from 0.1 to 0.3, the front camera, FIT preview
         * scaling and a hidden detection layer.
         */
        companion object {
            private val DEFAULT_CAMERA_FACING = CameraFacing.FRONT
            private val DEFAULT_CAMERA_PREVIEW_SCALE_TYPE = CameraPreviewScaleType.FIT
            private const val DEFAULT_DETECTION_LAYER_VISIBLE = false
            private const val DEFAULT_MAX_FACE_SIZE_RATIO = 0.3
            private const val DEFAULT_MIN_FACE_SIZE_RATIO = 0.1
        }
    }
}
