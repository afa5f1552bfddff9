/*
 * Copies an Android raw resource byte for byte into a file, overwriting it, through a 32 KiB
 * buffer.
 */
package com.bribetra.dot.capture;

import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class RawResourceCopier {

    private final Resources resources;

    public RawResourceCopier(final Resources resources) {
        this.resources = resources;
    }

    public void copyRawResource(final int rawResourceId, final File outputFile) throws IOException {
        // try-with-resources closes the output stream and then the input stream, even when a read
        // or write throws. A missing resource id throws Resources.NotFoundException before the
        // file is opened.
        try (
            final InputStream inputStream = this.resources.openRawResource(rawResourceId);
            final OutputStream outputStream = new FileOutputStream(outputFile)
        ) {
            final byte[] buffer = new byte[32 * 1024];
            int bytesRead;

            // read may return fewer bytes than the buffer holds, so each pass writes only
            // bytesRead bytes. It returns -1 only at end of stream.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
    }

}
