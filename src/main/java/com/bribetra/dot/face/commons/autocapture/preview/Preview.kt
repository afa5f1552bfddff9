/*
 * Extends the camera preview geometry with the placeholder diameter, given as a fraction of the
 * source image's shorter side. The other three values go straight to the base class.
 */
package com.bribetra.dot.face.commons.autocapture.preview

import com.bribetra.dot.camera.preview.Preview as CameraPreview
import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.image.ImageSize

class Preview(sourceImageSize: ImageSize,
              visibleNormalizedRectangle: RectangleDouble,
              detectionNormalizedRectangle: RectangleDouble,
              val placeholderDiameterToShorterSideRatio: Double
) : CameraPreview(sourceImageSize, visibleNormalizedRectangle, detectionNormalizedRectangle)
