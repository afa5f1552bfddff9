/*
 * Encodes BGR or BGRA raw images as JPEG bytes. Both overloads first build an Android Bitmap, then
 * share one in-memory compression path at a fixed quality.
 */
package com.bribetra.dot.image

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

class JpegImageFactory : CompressedImageFactory {

    companion object {

        /**
         * Quality on Bitmap.compress's 0 to 100 scale.
         */
        const val QUALITY = 90

    }

    override fun create(bgrRawImage: BgrRawImage): ByteArray {
        return create(BitmapFactory.create(bgrRawImage))
    }

    override fun create(bgraRawImage: BgraRawImage): ByteArray {
        return create(BitmapFactory.create(bgraRawImage))
    }

    private fun create(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)
        return stream.toByteArray()
    }

}
