/*
 * Declares a detector that turns a BGRA raw image into document corners, a confidence and a
 * width-to-height ratio.
 */
package com.bribetra.dot.document.detection

import com.bribetra.dot.document.image.Corners
import com.bribetra.dot.image.BgraRawImage

interface DocumentDetector {

    data class Result(
        val corners: Corners,
        val confidence: Double,
        val widthToHeightRatio: Double
    )

    fun detect(bgraRawImage: BgraRawImage) : Result
}
