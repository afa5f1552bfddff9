/*
 * Measures image parameters on a copy of the frame scaled to a fixed width, then wraps the SAM
 * result in the document module's ImageParameters type.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.image.ImageParameters
import com.bribetra.dot.document.image.ImageParametersAnalyzer
import com.bribetra.dot.image.BgraRawImage
import com.bribetra.sam.ocr.connector.dto.RawImage

class SamImageParametersAnalyzer(private val samDocumentAdapter: SamDocumentAdapter) :
    ImageParametersAnalyzer {

    override fun analyze(bgraRawImage: BgraRawImage): ImageParameters {
        val image = RawImage.of(bgraRawImage.size.width, bgraRawImage.size.height, bgraRawImage.bytes)
        // Targets a 600-pixel width: a 1200-wide frame gives ratio 0.5, and a 300-wide frame gives
        // 2.0.
        val ratio = 600.0 / image.width
        val resizedImage = samDocumentAdapter.resizeImage(image, ratio)
        return ImageParameters(samDocumentAdapter.getImageParameters(resizedImage))
    }
}
