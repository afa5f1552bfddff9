/*
 * Converts a raw NV21 byte array of a given width and height into an ARGB_8888 Bitmap with
 * RenderScript's YUV-to-RGB intrinsic. The caller supplies the RenderScript context; toBitmap
 * builds a byte input allocation and a width-by-height RGBA output allocation, runs the script
 * over the output, copies the result into a new bitmap, then destroys the type, both allocations
 * and the script.
 */
package com.beldalio.scan.framework.image

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import android.util.Size

/**
 * An image frame in NV21 format.
 */
class Nv21Frame(
    private val width: Int,
    private val height: Int,
    private val nv21Data: ByteArray
) {
    private val size = Size(width, height)

    @Suppress("LongMethod")
    fun toBitmap(renderScript: RenderScript): Bitmap {
        val yuvTypeBuilder = Type.Builder(renderScript, Element.U8(renderScript))
        // The input is one flat byte row as long as the whole NV21 array, holding every plane back
        // to back.
        yuvTypeBuilder.setX(nv21Data.size)
        val input = yuvTypeBuilder.create()
        val inputAllocation = Allocation.createTyped(renderScript, input, Allocation.USAGE_SCRIPT)

        val rgbTypeBuilder = Type.Builder(renderScript, Element.RGBA_8888(renderScript))
        rgbTypeBuilder.setX(width)
        rgbTypeBuilder.setY(height)
        val outputAllocation = Allocation.createTyped(renderScript, rgbTypeBuilder.create())

        val scriptYuvToRgb = ScriptIntrinsicYuvToRGB.create(renderScript, Element.RGBA_8888(renderScript))
        inputAllocation.copyFrom(nv21Data)
        scriptYuvToRgb.setInput(inputAllocation)
        scriptYuvToRgb.forEach(outputAllocation)

        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            // The new bitmap is width by height, matching the output allocation that copyTo reads
            // from.
            outputAllocation.copyTo(it)
        }.also {
            input.destroy()
            inputAllocation.destroy()
            outputAllocation.destroy()
            scriptYuvToRgb.destroy()
        }
    }
}
