package com.bribetra.dot.document.detection

import com.bribetra.dot.document.image.Corners
import com.bribetra.dot.image.BgraRawImage

interface DocumentDetector {

    data class Result(
        val corners: Corners,
        val confidence: Double,
        val widthToHeightRatio: Double
    )

    /**
     * Returns null when no result is produced, so callers must handle that case.
     */
    fun detect(bgraRawImage: BgraRawImage) : Result?
}
