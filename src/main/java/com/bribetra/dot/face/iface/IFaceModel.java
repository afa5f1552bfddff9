/*
 * Immutable value naming one model to deploy: the model's raw resource, the raw resource holding
 * its digest, and the target file name.
 */
package com.bribetra.dot.face.iface;

import androidx.annotation.RawRes;

/**
 * One model file of a module: its raw resource, the raw resource holding its SHA-1 digest, and
 * the file name it is deployed under.
 */
public final class IFaceModel {

    private final int resourceId;

    private final int digestResourceId;

    private final String filename;

    private IFaceModel(final int resourceId, final int digestResourceId, final String filename) {
        this.resourceId = resourceId;
        this.digestResourceId = digestResourceId;
        this.filename = filename;
    }

    public static IFaceModel of(@RawRes final int resourceId, @RawRes final int digestResourceId, final String filename) {
        return new IFaceModel(resourceId, digestResourceId, filename);
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getDigestResourceId() {
        return digestResourceId;
    }

    public String getFilename() {
        return filename;
    }
}
