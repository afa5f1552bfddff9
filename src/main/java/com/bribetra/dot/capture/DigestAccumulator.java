/*
 * Lets callers feed byte ranges into a MessageDigest and read back the final hash and its length.
 */
package com.bribetra.dot.capture;

import java.security.MessageDigest;

public final class DigestAccumulator {

    private final MessageDigest digest;

    public DigestAccumulator(final MessageDigest digest) {
        this.digest = digest;
    }

    public void update(final byte[] bytes, final int length) {
        // Only the bytes from 0 up to length are hashed, so a partly filled read buffer can be
        // passed whole.
        this.digest.update(bytes, 0, length);
    }

    public byte[] finish() {
        // MessageDigest.digest() also resets the digest, so any later update starts a new hash.
        return this.digest.digest();
    }

    public int getDigestLength() {
        return this.digest.getDigestLength();
    }

}
