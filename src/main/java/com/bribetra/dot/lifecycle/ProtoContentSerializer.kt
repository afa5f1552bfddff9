package com.bribetra.dot.lifecycle

import com.google.protobuf.ByteString
import com.bribetra.dot.core.Content
import com.bribetra.dot.core.Image
import com.bribetra.dot.core.serialization.ContentSerializer

/**
 * Content serializer which encrypts the inner content with hybrid encryption and serializes the result
 * into a proto Content message. The [DecodedFrame] holds the encrypted key, the iv and the encrypted content.
 */
class ProtoContentSerializer(hybridEncryption: EncryptionWrapper) : ContentSerializer {

    /**
     * Held through the FrameDecoder interface; decode is the only call made on it.
     */
    private val frameDecoder: FrameDecoder = hybridEncryption

    /**
     * Encrypts already serialised inner content with hybrid encryption ([FrameDecoder]) and serialize it using
     * proto serialisation mechanism.
     *
     * @param innerContentBytes Inner Content already serialized
     * @return proto serialized Content which contains: encrypted key, IV, schema version
     * and encrypted inner Content.
     * @see ContentSerializer.encryptAndSerialize
     */
    override fun encryptAndSerialize(innerContentBytes: ByteArray): ByteArray {
        // The frame's key, IV and content become the token, iv and bytes fields of the message.
        val message: DecodedFrame = frameDecoder.decode(innerContentBytes)

        // ByteString.copyFrom copies each array, so later changes to the frame's arrays do not
        // alter the message.
        val outerContentBytes: ByteArray = Content.newBuilder()
            .setToken(ByteString.copyFrom(message.key))
            .setIv(ByteString.copyFrom(message.initializationVector))
            .setSchemaVersion(1)
            .setBytes(ByteString.copyFrom(message.content))
            .build()
            .toByteArray()

        return outerContentBytes
    }

    /**
     * Creates Protobuf image Builder from serialized image bytes
     *
     * @param bytes of serialized image
     * @return proto Image Builder with image bytes set
     * @see ContentSerializer.createProtoImageBuilder
     */
    override fun createProtoImageBuilder(bytes: ByteArray): Image.Builder {
        // Only bytes are set; the builder is returned unbuilt so other fields can still be added.
        return Image.newBuilder()
            .setBytes(ByteString.copyFrom(bytes))
    }
}
