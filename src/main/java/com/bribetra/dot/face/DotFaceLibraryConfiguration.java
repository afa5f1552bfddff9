/*
 * Immutable holder of the Android context, license bytes, module list and face detection
 * confidence threshold passed to DotFaceLibrary.initializeAsync. It is created only through
 * Builder, which takes the required values up front and the threshold optionally.
 */
package com.bribetra.dot.face;

import android.content.Context;

import com.bribetra.dot.face.modules.DotFaceModule;

import java.util.List;
import java.util.Objects;

public final class DotFaceLibraryConfiguration {

    public static final class Builder {

        private static final double DEFAULT_FACE_DETECTION_CONFIDENCE_THRESHOLD = 0.06;

        private final Context context;

        private final byte[] license;

        private final List<DotFaceModule> modules;

        /**
         * Boxed so that null means not set.
         */
        private Double faceDetectionConfidenceThreshold;

        /**
         * license and modules fail with NullPointerException when null, while context may be null;
         * all are kept as the same references, not copies.
         */
        public Builder(final Context context,
                       final byte[] license,
                       final List<DotFaceModule> modules) {
            this.context = context;
            this.license = Objects.requireNonNull(license);
            this.modules = Objects.requireNonNull(modules);
        }

        public DotFaceLibraryConfiguration build() {
            // Example: with no threshold call the result uses 0.06; after
            // faceDetectionConfidenceThreshold(0.3) it uses 0.3.
            return new DotFaceLibraryConfiguration(context, license, modules, faceDetectionConfidenceThreshold != null ? faceDetectionConfidenceThreshold : DEFAULT_FACE_DETECTION_CONFIDENCE_THRESHOLD);
        }

        /**
         * The last call wins, and the value is not range-checked.
         */
        public Builder faceDetectionConfidenceThreshold(final double faceDetectionConfidenceThreshold) {
            this.faceDetectionConfidenceThreshold = faceDetectionConfidenceThreshold;
            return this;
        }
    }

    private final Context context;

    private final byte[] license;

    private final List<DotFaceModule> modules;

    private final double faceDetectionConfidenceThreshold;

    private DotFaceLibraryConfiguration(final Context context,
                                        final byte[] license,
                                        final List<DotFaceModule> modules,
                                        final double faceDetectionConfidenceThreshold) {
        this.context = context;
        this.license = license;
        this.modules = modules;
        this.faceDetectionConfidenceThreshold = faceDetectionConfidenceThreshold;
    }

    public Context getContext() {
        return context;
    }

    public double getFaceDetectionConfidenceThreshold() {
        return faceDetectionConfidenceThreshold;
    }

    public byte[] getLicense() {
        return license;
    }

    public List<DotFaceModule> getModules() {
        return modules;
    }
}
