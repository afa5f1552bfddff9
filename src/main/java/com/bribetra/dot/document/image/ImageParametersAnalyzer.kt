/*
 * Contract for measuring the image parameters of one BGRA raw image.
 */
package com.bribetra.dot.document.image

import com.bribetra.dot.image.BgraRawImage

interface ImageParametersAnalyzer {
    fun analyze(bgraRawImage: BgraRawImage): ImageParameters
}
