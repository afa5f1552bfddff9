/*
 * Puts an `Nv21Image`'s size and bytes into an SDK `Image` tagged NV21 and maps its rotation to
 * the SDK enum. `SamAdapter` converts it to a raw image, which is then repackaged as
 * `BgraRawImage`.
 */
package com.bribetra.dot.image

import com.bribetra.dot.rotation.RotationMapper
import com.bribetra.sam.ocr.connector.dto.Image

class DefaultBgraRawImageFromNv21Factory(private val samAdapter: SamAdapter) : BgraRawImageFromNv21Factory {
    override fun create(nv21Image: Nv21Image): BgraRawImage {
        val image = Image.of(
            nv21Image.size.width,
            nv21Image.size.height,
            Image.Format.NV21,
            nv21Image.bytes
        )
        val zeroRotation = RotationMapper.ZERO_VALUE
        val samRotation = RotationMapper.toSamRotation(nv21Image.rotation)
        val rawImage = samAdapter.convertToRawImage(image, samRotation, false)

        // The raw image must hold width*height*4 bytes, or the `BgraRawImage` constructor throws.
        return BgraRawImageFactory.create(rawImage)
    }
}
