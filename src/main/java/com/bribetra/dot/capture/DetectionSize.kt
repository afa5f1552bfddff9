/*
 * Ranks two detection results by face size relative to the image's shorter side, strictly, so a
 * tie returns false.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.Detector

internal fun isLargerDetection(first: Detector.Result, second: Detector.Result) =
    first.frameParameters.detectionPosition!!.sizeToImageShorterSideRatio >
        second.frameParameters.detectionPosition!!.sizeToImageShorterSideRatio
