/*
 * Drains an input stream into a byte array through a reusable 32 KB buffer.
 */
package com.bribetra.dot.core.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultInputStreamToBytesReader implements InputStreamToBytesReader {

    private static final int BUFFER_SIZE = 32 * 1024;

    @Override
    public byte[] read(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // read all content to byte array
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // Loops until read reports end of stream; the stream is left open, so the caller must
        // close it.
        while ((read = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, read);
        }

        return outputStream.toByteArray();
    }

}
