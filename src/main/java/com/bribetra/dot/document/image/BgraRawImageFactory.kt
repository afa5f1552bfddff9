/*
 * Turns camera frames into BGRA raw images. An ImageProxy is first converted to NV21. Every NV21
 * image then goes through a DefaultBgraRawImageFromNv21Factory backed by a SamDocumentAdapter.
 */
package com.bribetra.dot.document.image

import androidx.camera.core.ImageProxy
import com.bribetra.dot.image.BgraRawImage
import com.bribetra.dot.image.DefaultBgraRawImageFromNv21Factory
import com.bribetra.dot.capture.ImageProxyToNv21Converter
import com.bribetra.dot.image.Nv21Image
import com.bribetra.dot.autocapture.ui.SamDocumentAdapter
import com.bribetra.sam.ocr.connector.document.SamDocument

object BgraRawImageFactory {

    @JvmStatic
    fun create(nv21Image: Nv21Image): BgraRawImage {
        // A new adapter and factory are built on each call, and nothing is kept between calls.
        val samDocumentAdapter = SamDocumentAdapter(SamDocument.getInstance("samdocument"))
        return DefaultBgraRawImageFromNv21Factory(samDocumentAdapter).create(nv21Image)
    }

    @JvmStatic
    fun create(yuv420Image: ImageProxy): BgraRawImage {
        val nvImage = ImageProxyToNv21Converter().convert(yuv420Image)
        return this.create(nvImage)
    }
}
