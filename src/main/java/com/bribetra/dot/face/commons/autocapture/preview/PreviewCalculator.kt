package com.bribetra.dot.face.commons.autocapture.preview

import androidx.camera.view.PreviewView
import com.bribetra.dot.image.ImageRotation
import com.bribetra.dot.image.ImageSize

interface PreviewCalculator {

    /**
     * Calculates the camera preview, the detection position and the size of the CameraX
     *  [androidx.camera.core.ImageAnalysis] source image in upright
     *  position in relation to the camera preview.
     *
     * @param unrotatedSourceImageSize [androidx.camera.core.ImageAnalysis]'s source image size before rotation.
     * @param visibleImageSize Displayed preview size on device screen.
     * @param sourceImageRotation Camera sensor orientation vs. display rotation
     * @param scaleType A constant value defined in [PreviewView.ScaleType].
     *
     * @return preview
     */
    fun calculate(unrotatedSourceImageSize: ImageSize, visibleImageSize: ImageSize, sourceImageRotation: ImageRotation, scaleType: PreviewView.ScaleType): Preview
}
