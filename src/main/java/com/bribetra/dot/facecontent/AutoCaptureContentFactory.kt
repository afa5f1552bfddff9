/*
 * Wraps one image in a `FaceAutoCaptureContent` message with version one, serializes the message
 * to bytes, and returns those bytes after `ContentSerializer` encrypts and serializes them.
 */
package com.bribetra.dot.facecontent

import com.bribetra.dot.core.serialization.ContentSerializer
import com.bribetra.dot.face.commons.autocapture.FaceAutoCaptureContent
import com.bribetra.dot.face.commons.autocapture.ProtoContentFactory

class AutoCaptureContentFactory(private val contentSerializer: ContentSerializer) : ProtoContentFactory {

    /**
     * Although the parameter is nullable, `imageBytes` must not be null, because the `!!` below
     * throws `NullPointerException`.
     */
    override fun create(imageBytes: ByteArray?): ByteArray? {
        val result = FaceAutoCaptureContent
            .newBuilder()
            .setVersionToOne()
            .setImage(contentSerializer.createProtoImageBuilder(imageBytes!!))
            .build()
            .toByteArray()

        return contentSerializer.encryptAndSerialize(result)
    }
}
