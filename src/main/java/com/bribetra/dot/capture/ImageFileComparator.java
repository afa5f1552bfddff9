/*
 * Checks whether a file's digest equals the bytes stored in a raw resource. matchesResource reads
 * getBufferSize() bytes of the resource, that is, one digest length. It computes the file's digest
 * through ResourceStreamReader and compares the two arrays. It does blocking I/O and is marked for
 * worker threads.
 */
package com.bribetra.dot.capture;

import android.content.res.Resources;

import androidx.annotation.RawRes;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

@SuppressWarnings("WeakerAccess")
public final class ImageFileComparator implements CaptureCallback {

    private final Resources resources;

    private final ResourceStreamReader reader;

    @WorkerThread
    public final boolean matchesResource(@RawRes int res, File file) throws IOException {
        // A missing file returns false without opening the resource.
        if (!file.exists()) {
            return false;
        }

        byte[] resBuffer = new byte[reader.getBufferSize()];
        try (InputStream resStream = resources.openRawResource(res)) {
            //noinspection ResultOfMethodCallIgnored
            resStream.read(resBuffer);
        }

        byte[] fileBuffer;
        try (FileInputStream fileStream = new FileInputStream(file)) {
            fileBuffer = reader.readAll(fileStream);
        }

        // Arrays.equals requires equal length and equal bytes at every index.
        return Arrays.equals(resBuffer, fileBuffer);
    }

    public ImageFileComparator(Resources resources, ResourceStreamReader reader) {
        this.resources = resources;
        this.reader = reader;
    }

}
