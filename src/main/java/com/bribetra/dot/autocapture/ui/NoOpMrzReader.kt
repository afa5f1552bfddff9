/*
 * MrzReader that ignores its image, detection result and type and returns a new default
 * MrzReader.Result on every call.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.detection.DocumentDetector
import com.bribetra.dot.document.mrz.MrzReader
import com.bribetra.dot.document.mrz.TravelDocumentType
import com.bribetra.dot.image.BgraRawImage

class NoOpMrzReader : MrzReader {

    override fun read(bgraRawImage: BgraRawImage, documentDetectorResult: DocumentDetector.Result, type: TravelDocumentType?) = MrzReader.Result()
}
