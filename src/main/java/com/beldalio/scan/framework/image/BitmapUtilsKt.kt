package com.beldalio.scan.framework.image

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.util.Size

/**
 * Crop an input bitmap.
 */
fun Bitmap.cropBitmap(crop: Rect): Bitmap {
    // Rejects empty and inverted rects, so a zero-width or zero-height crop also throws here.
    if (crop.left >= crop.right || crop.top >= crop.bottom) {
        throw IllegalArgumentException("Cannot use negative crop")
    }

    // Right and bottom are exclusive, so a crop ending exactly at the image edge is accepted.
    if (crop.left < 0 || crop.top < 0 || crop.bottom > this.height ||
        crop.right > this.width) {
        throw IllegalArgumentException("Crop is larger than source image")
    }

    return Bitmap.createBitmap(this, crop.left, crop.top, crop.width(), crop.height())
}

/**
 * Rotate an input bitmap by [degrees] degrees.
 */
fun Bitmap.rotateBitmap(degrees: Float): Bitmap {
    // A zero rotation returns the receiver itself rather than a copy.
    return if (degrees != 0f) {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix,
            true)
    } else {
        this
    }
}

/**
 * Resize a bitmap
 *
 * @receiver The bitmap to resize
 * @param size The target size.
 * @param filter If set to false the bitmap becomes pixelated, otherwise the bitmap is smoothed.
 */
fun Bitmap.resize(size: Size, filter: Boolean = false): Bitmap {
    // When the size already matches, the receiver itself is returned, not a scaled copy.
    return if (size.width != this.width || size.height != this.height) {
        Bitmap.createScaledBitmap(this, size.width, size.height, filter)
    } else {
        this
    }
}

fun Bitmap.toSize() = Size(this.width, this.height)

fun Bitmap.toImageBuffer(mean: Float = 0f, std: Float = 255.0f): ImageBuffer =
    ImageBuffer(this, mean, std)
