/*
 * Declares creating an Image builder from bytes and encrypting and serializing content bytes.
 */
package com.bribetra.dot.core.serialization

import com.bribetra.dot.core.Image

interface ContentSerializer {
    fun createProtoImageBuilder(bytes: ByteArray): Image.Builder
    fun encryptAndSerialize(innerContentBytes: ByteArray): ByteArray
}
