// Stand-in camera device (see PictureCamera.kt): turns the picture into the NV21 frame a sensor of
// the given size would deliver. The picture, upright, fills the frame as the camera's view would
// (scaled to cover it, the overflow cropped evenly), and is turned by -rotationDegrees, so that
// turning the frame clockwise by rotationDegrees (what the frame's rotation tells the app) makes it
// upright again.
package stubs.camera

import java.io.File
import javax.imageio.ImageIO
import kotlin.math.max
import kotlin.math.min

internal object PictureFrames {

    class Nv21Frame(val nv21: ByteArray, val width: Int, val height: Int, val rotationDegrees: Int)

    private data class Key(val path: String, val modified: Long, val width: Int, val height: Int, val rotationDegrees: Int)

    private var cached: Pair<Key, Nv21Frame>? = null

    @Synchronized
    fun frame(picture: File, width: Int, height: Int, rotationDegrees: Int): Nv21Frame {
        val key = Key(picture.absolutePath, picture.lastModified(), width, height, rotationDegrees)
        // Repeated calls for the same picture file, modification time, size and rotation return
        // this same frame and byte array. Every frame therefore shows the same still image, and a
        // consumer that writes into one frame changes the next. A camera differs: each of its
        // frames is a new capture.
        cached?.let { (k, frame) -> if (k == key) return frame }
        return create(picture, width, height, rotationDegrees).also { cached = key to it }
    }

    private fun create(picture: File, width: Int, height: Int, rotationDegrees: Int): Nv21Frame {
        val image = ImageIO.read(picture) ?: throw IllegalArgumentException("Not a picture: $picture")
        val quarterTurn = rotationDegrees % 180 != 0
        // size of the frame once turned upright
        val uprightWidth = if (quarterTurn) height else width
        val uprightHeight = if (quarterTurn) width else height
        val scale = max(uprightWidth.toDouble() / image.width, uprightHeight.toDouble() / image.height)
        val offsetX = (image.width - uprightWidth / scale) / 2
        val offsetY = (image.height - uprightHeight / scale) / 2

        val nv21 = ByteArray(width * height * 3 / 2)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // the upright pixel that this sensor pixel shows
                val (u, v) = when (rotationDegrees) {
                    90 -> (height - 1 - y) to x
                    180 -> (width - 1 - x) to (height - 1 - y)
                    270 -> y to (width - 1 - x)
                    else -> x to y
                }
                val rgb = sample(image, offsetX + (u + 0.5) / scale - 0.5, offsetY + (v + 0.5) / scale - 0.5)
                val r = rgb shr 16 and 0xff
                val g = rgb shr 8 and 0xff
                val b = rgb and 0xff
                nv21[y * width + x] = clamp((66 * r + 129 * g + 25 * b + 128 shr 8) + 16)
                if (y % 2 == 0 && x % 2 == 0) {
                    val index = width * height + (y / 2) * width + x
                    nv21[index] = clamp((112 * r - 94 * g - 18 * b + 128 shr 8) + 128) // V
                    nv21[index + 1] = clamp((-38 * r - 74 * g + 112 * b + 128 shr 8) + 128) // U
                }
            }
        }
        return Nv21Frame(nv21, width, height, rotationDegrees)
    }

    /** Bilinear sample of the picture at (x, y), edges repeated. */
    private fun sample(image: java.awt.image.BufferedImage, x: Double, y: Double): Int {
        val x0 = min(max(x.toInt(), 0), image.width - 1)
        val y0 = min(max(y.toInt(), 0), image.height - 1)
        val x1 = min(x0 + 1, image.width - 1)
        val y1 = min(y0 + 1, image.height - 1)
        val fx = min(max(x - x0, 0.0), 1.0)
        val fy = min(max(y - y0, 0.0), 1.0)
        var result = 0
        for (shift in intArrayOf(16, 8, 0)) {
            fun c(px: Int, py: Int) = (image.getRGB(px, py) shr shift and 0xff).toDouble()
            val top = c(x0, y0) * (1 - fx) + c(x1, y0) * fx
            val bottom = c(x0, y1) * (1 - fx) + c(x1, y1) * fx
            result = result or ((top * (1 - fy) + bottom * fy + 0.5).toInt() shl shift)
        }
        return result
    }

    private fun clamp(value: Int): Byte = min(max(value, 0), 255).toByte()
}
