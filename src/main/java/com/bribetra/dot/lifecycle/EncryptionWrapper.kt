package com.bribetra.dot.lifecycle

import com.bribetra.dot.encryption.He

/**
 * Wrapper class providing hybrid encryption of frames.
 *
 * @param he the hybrid encryption used to encrypt frames
 */
class EncryptionWrapper(private val he: He) : FrameDecoder {

    /**
     * Encrypt a frame.
     *
     * @param plaintext plaintext frame in binary format
     */
    override fun decode(plaintext: ByteArray): DecodedFrame {
        // k, i and c of the result are passed as key, IV and content, in that order, without
        // copying.
        val em = he.e(plaintext)
        val key = em.k
        val iv = em.i
        val content = em.c
        return DecodedFrame(key, iv, content)
    }

}
