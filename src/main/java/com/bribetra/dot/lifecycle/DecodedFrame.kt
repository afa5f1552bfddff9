/*
 * Holds the three byte arrays of an encrypted frame and compares, hashes and prints them by array
 * contents rather than by array identity.
 */
package com.bribetra.dot.lifecycle

/**
 * Encrypted frame: the encrypted key, the initialization vector and the encrypted content.
 */
class DecodedFrame(
    val key: ByteArray,
    val initializationVector: ByteArray,
    val content: ByteArray
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Requires the exact same runtime class, so a subclass instance never equals a base
        // instance.
        if (javaClass != other?.javaClass) return false

        other as DecodedFrame

        if (!key.contentEquals(other.key)) return false
        if (!initializationVector.contentEquals(other.initializationVector)) return false
        if (!content.contentEquals(other.content)) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the content hashes of key, iv and content with multiplier 31, matching the
        // fields that equals compares.
        var result = key.contentHashCode()
        result = 31 * result + initializationVector.contentHashCode()
        result = 31 * result + content.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "EncryptedMessage(key=${key.contentToString()}, initializationVector=${initializationVector.contentToString()}," +
                " content=${content.contentToString()})"
    }
}
