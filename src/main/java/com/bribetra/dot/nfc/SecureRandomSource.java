/*
 * Supplies random bytes to the NFC protocol code from an injected SecureRandom.
 */
package com.bribetra.dot.nfc;

import com.bribetra.dot.nfc.protocol.ByteSource;

import java.security.SecureRandom;

final class SecureRandomSource implements ByteSource {

    private final SecureRandom random;

    SecureRandomSource(SecureRandom random) {
        this.random = random;
    }

    @Override
    public final byte[] getBytes() {
        // Each call allocates a new 8-byte array, so results are never shared between callers.
        final byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        return bytes;
    }
}
