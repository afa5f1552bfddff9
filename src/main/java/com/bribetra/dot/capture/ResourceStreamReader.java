/*
 * Feeds a file stream through a DigestAccumulator in 32 KiB chunks and returns the finished
 * digest. getBufferSize reports the digest length so callers can size a matching buffer.
 */
package com.bribetra.dot.capture;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.IOException;

public final class ResourceStreamReader {
    private final DigestAccumulator source;

    public final int getBufferSize() {
        return this.source.getDigestLength();
    }

    public final byte[] readAll(@NonNull FileInputStream stream) throws IOException {
        byte[] buffer = new byte[32768];
        int readAmount;
        // Only the readAmount bytes actually read are passed on, so a short final chunk adds no
        // stale bytes; -1 marks the end of the stream.
        while ((readAmount = stream.read(buffer)) != -1) {
            this.source.update(buffer, readAmount);
        }
        return this.source.finish();
    }

    public ResourceStreamReader(@NonNull DigestAccumulator source) {
        this.source = source;
    }

}
