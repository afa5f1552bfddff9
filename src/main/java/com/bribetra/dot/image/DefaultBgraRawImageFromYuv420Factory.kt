/*
 * Converts a CameraX YUV 420 `ImageProxy` into `BgraRawImage`. It copies each plane into its own
 * byte array and takes the Y row stride plus the second plane's row and pixel strides. It turns
 * the frame's rotation degrees into the SDK rotation. `RawImageFactory` receives both and returns
 * a raw image, which becomes the `BgraRawImage`.
 */
package com.bribetra.dot.image

import androidx.camera.core.ImageProxy
import com.bribetra.dot.rotation.RotationMapper
import com.bribetra.sam.ocr.connector.image.RawImageFactory
import com.bribetra.sam.ocr.connector.image.Yuv420Image
import com.bribetra.sam.ocr.connector.image.ImageRotation as SamImageRotation
import com.bribetra.sam.ocr.connector.image.ImageSize as SamImageSize
import java.nio.Buffer
import java.nio.ByteBuffer

class DefaultBgraRawImageFromYuv420Factory(private val rawImageFactory: RawImageFactory) :
    BgraRawImageFromYuv420Factory {

    private fun createImageRotation(rotationDegrees: Int): SamImageRotation {
        // The degrees from `ImageInfo` go through `ImageRotation.of` before the `RotationMapper`
        // lookup.
        val imageRotation = ImageRotation.of(rotationDegrees)
        return RotationMapper.toSamRotation(imageRotation)
    }

    private fun createYuv420Image(yuv420Image: ImageProxy): Yuv420Image {
        val size = SamImageSize.of(yuv420Image.width, yuv420Image.height)
        // Chroma strides are taken from `planes[1]` alone. `planes[2]` contributes only its bytes.
        return Yuv420Image.of(
            size,
            mapPlanesToBytes(yuv420Image.planes),
            yuv420Image.planes[0].rowStride,
            yuv420Image.planes[1].rowStride,
            yuv420Image.planes[1].pixelStride
        )
    }

    private fun mapPlanesToBytes(planes: Array<out ImageProxy.PlaneProxy>): List<ByteArray> {
        val planeList = ArrayList<ByteArray>(planes.size)

        planes.forEach { plane ->
            val buffer: ByteBuffer = plane.buffer
            (buffer as Buffer).rewind()
            // After the rewind, `remaining()` equals the limit, so the array holds the full plane,
            // including any row padding.
            val data = ByteArray(buffer.remaining())
            // Reading moves the position to the limit, leaving the buffer consumed. The rewind
            // above is what lets a later copy see all of the data again.
            buffer.get(data, 0, data.size)
            planeList.add(data)
        }

        return planeList
    }

    override fun create(yuv420Image: ImageProxy): BgraRawImage {
        val sdkYuv420Image = createYuv420Image(yuv420Image)
        val samRotation = createImageRotation(yuv420Image.imageInfo.rotationDegrees)
        val rawImage = rawImageFactory.create(sdkYuv420Image, samRotation, false)
        return BgraRawImageFactory.create(rawImage)
    }
}
