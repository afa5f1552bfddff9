/*
 * Packs three face images, taken at distant, medium and close-up range, into one
 * `MagnifEyeLivenessContent` message with the default version. It serializes the message and
 * passes the bytes to the shared `ContentSerializer` for encryption and serialization.
 */
package com.bribetra.dot.facecontent

import com.bribetra.dot.core.serialization.ContentSerializer
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessContent
import com.bribetra.dot.face.commons.liveness.magnifeye.ProtoContentFactory

class MagnifEyeContentFactory(private val contentSerializer: ContentSerializer) : ProtoContentFactory {

    override fun create(
        distantFaceImageBytes: ByteArray,
        mediumFaceImageBytes: ByteArray,
        closeUpFaceImageBytes: ByteArray
    ): ByteArray {
        // The order of the `addImages` calls fixes each image's index in the repeated field: 0 is
        // distant, 1 is medium, 2 is close-up. Reordering the calls changes which index holds
        // which image.
        val result = MagnifEyeLivenessContent
            .newBuilder()
            .setDefaultVersion()
            .addImages(contentSerializer.createProtoImageBuilder(distantFaceImageBytes))
            .addImages(contentSerializer.createProtoImageBuilder(mediumFaceImageBytes))
            .addImages(contentSerializer.createProtoImageBuilder(closeUpFaceImageBytes))
            .build()
            .toByteArray()

        return contentSerializer.encryptAndSerialize(result)
    }
}
