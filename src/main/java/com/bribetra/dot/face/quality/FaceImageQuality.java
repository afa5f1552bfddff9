/*
 * Groups seven image quality measurements of a face: sharpness, brightness, contrast, unique
 * intensity levels, shadow, specularity and background uniformity. Each is kept as a nullable
 * FaceAttribute. The object is immutable once built. FaceImageQualityBuilder collects the values
 * through chained setters in any order, and build() passes them to the private constructor in a
 * fixed positional order. A null value marks an attribute that was not supplied, and the getters
 * return it unchanged, so callers must check each one before use.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FaceImageQuality {

    @Nullable
    private final FaceAttribute sharpness;

    @Nullable
    private final FaceAttribute brightness;

    @Nullable
    private final FaceAttribute contrast;

    @Nullable
    private final FaceAttribute uniqueIntensityLevels;

    @Nullable
    private final FaceAttribute shadow;

    @Nullable
    private final FaceAttribute specularity;

    @Nullable
    private final FaceAttribute backgroundUniformity;

    /**
     * All seven parameters share one type, so the compiler cannot catch swapped arguments; the
     * order here must match the argument list in build().
     */
    private FaceImageQuality(
            @Nullable FaceAttribute sharpness,
            @Nullable FaceAttribute brightness,
            @Nullable FaceAttribute contrast,
            @Nullable FaceAttribute uniqueIntensityLevels,
            @Nullable FaceAttribute shadow,
            @Nullable FaceAttribute specularity,
            @Nullable FaceAttribute backgroundUniformity) {

        this.sharpness = sharpness;
        this.brightness = brightness;
        this.contrast = contrast;
        this.uniqueIntensityLevels = uniqueIntensityLevels;
        this.shadow = shadow;
        this.specularity = specularity;
        this.backgroundUniformity = backgroundUniformity;
    }

    @Nullable
    public FaceAttribute getBackgroundUniformity() {
        return backgroundUniformity;
    }

    @Nullable
    public FaceAttribute getBrightness() {
        return brightness;
    }

    @Nullable
    public FaceAttribute getContrast() {
        return contrast;
    }

    @Nullable
    public FaceAttribute getShadow() {
        return shadow;
    }

    @Nullable
    public FaceAttribute getSharpness() {
        return sharpness;
    }

    @Nullable
    public FaceAttribute getSpecularity() {
        return specularity;
    }

    @Nullable
    public FaceAttribute getUniqueIntensityLevels() {
        return uniqueIntensityLevels;
    }

    /**
     * Output lists the attributes in constructor order, one per line, with null printed for
     * missing ones, and ends with a trailing comma before the closing brace.
     */
    @Override
    public String toString() {
        return "FaceImageQuality{" +
                "\nsharpness=" + sharpness +
                ",\nbrightness=" + brightness +
                ",\ncontrast=" + contrast +
                ",\nuniqueIntensityLevels=" + uniqueIntensityLevels +
                ",\nshadow=" + shadow +
                ",\nspecularity=" + specularity +
                ",\nbackgroundUniformity=" + backgroundUniformity +
                ",\n}";
    }

    /**
     * The builder holds no locks, so share one across threads only with outside synchronization.
     * It can be reused, since build() reads the fields at call time and later changes do not
     * affect objects already built.
     */
    public static final class FaceImageQualityBuilder {

        @Nullable
        private FaceAttribute sharpness;

        @Nullable
        private FaceAttribute brightness;

        @Nullable
        private FaceAttribute contrast;

        @Nullable
        private FaceAttribute uniqueIntensityLevels;

        @Nullable
        private FaceAttribute shadow;

        @Nullable
        private FaceAttribute specularity;

        @Nullable
        private FaceAttribute backgroundUniformity;

        /**
         * Setters return this so calls can be chained, and passing null clears a value set
         * earlier.
         */
        @NonNull
        public final FaceImageQualityBuilder setBackgroundUniformity(@Nullable FaceAttribute backgroundUniformity) {
            this.backgroundUniformity = backgroundUniformity;
            return this;
        }

        /**
         * Any setter that was never called leaves its attribute null in the result; no attribute
         * is required.
         */
        @NonNull
        public final FaceImageQuality build() {
            return new FaceImageQuality(
                    sharpness, brightness, contrast, uniqueIntensityLevels, shadow, specularity, backgroundUniformity);
        }

        @NonNull
        public final FaceImageQualityBuilder setBrightness(@Nullable FaceAttribute brightness) {
            this.brightness = brightness;
            return this;
        }

        @NonNull
        public final FaceImageQualityBuilder setContrast(@Nullable FaceAttribute contrast) {
            this.contrast = contrast;
            return this;
        }

        @NonNull
        public final FaceImageQualityBuilder setShadow(@Nullable FaceAttribute shadow) {
            this.shadow = shadow;
            return this;
        }

        @NonNull
        public final FaceImageQualityBuilder setSharpness(@Nullable FaceAttribute sharpness) {
            this.sharpness = sharpness;
            return this;
        }

        @NonNull
        public final FaceImageQualityBuilder setSpecularity(@Nullable FaceAttribute specularity) {
            this.specularity = specularity;
            return this;
        }

        @NonNull
        public final FaceImageQualityBuilder setUniqueIntensityLevels(@Nullable FaceAttribute uniqueIntensityLevels) {
            this.uniqueIntensityLevels = uniqueIntensityLevels;
            return this;
        }
    }
}
