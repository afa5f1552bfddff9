/*
 * Loads a raw Android resource by ID fully into memory, closing the stream through
 * try-with-resources.
 */
package com.bribetra.dot.core.io;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public class RawResourceReader implements ResourceReader {

    private final Resources resources;

    public RawResourceReader(Resources resources) {
        this.resources = resources;
    }

    @Override
    public byte[] read(int resourceId) {
        InputStreamToBytesReader reader = new DefaultInputStreamToBytesReader();

        try (InputStream inputStream = resources.openRawResource(resourceId)) {
            return reader.read(inputStream);
        } catch (IOException e) {
            // Rethrown unchecked so the ResourceReader contract needs no throws clause; the
            // message carries the resource ID.
            throw new RuntimeException("Unable to read resource with ID: " + resourceId);
        }
    }

}
