/*
 * Carries keypoints, pose angles, face statuses and image quality values for one face. The nested
 * Builder collects values through set- methods and short-named setters. build passes them to the
 * private constructor in field order, then copies background uniformity onto the result.
 */
package com.bribetra.dot.capture;

/**
 * Immutable snapshot of face keypoints, pose and quality values. A null yaw, pitch,
 * glass status or sharpness means no value was set.
 */
public final class FaceMeasurements {
    private final Double glassStatus;
    private final double attributeScore;
    private final double confidence;
    private final double quality;
    private final double centerDistance;
    private final double eyeStatus;
    private final double mask;
    private final FaceKeypoints keypoints;
    private final double contrast;
    private final double uniqueIntensityLevels;
    private final double imageSharpness;
    private final double shadow;
    private final double eyeDistanceScale;
    private final double brightness;
    private final Double pitch;
    private final double mouthStatus;
    private final Double sharpness;
    private final Double yaw;
    /**
     * Not final and not a constructor parameter: Builder.build assigns it right after
     * construction, and it is the only field that can change after the constructor returns.
     */
    private Double backgroundUniformity;

    /**
     * Any value left unset reads as 0.0, and unset boxed values stay null. The builder can be
     * reused, and build() copies the current values.
     */
    public static final class Builder {
        /**
         * Boxed like yaw, pitch and sharpness, but left at Java's default null rather than set
         * explicitly.
         */
        private Double glassStatus;
        private FaceKeypoints keypoints;
        private double attributeScore;
        private double confidence;
        private double quality;
        private double centerDistance;
        private double eyeDistanceScale;
        private double brightness;
        private double contrast;
        private double uniqueIntensityLevels;
        private double imageSharpness;
        private double shadow;
        private double eyeStatus;
        private double mask;
        private double mouthStatus;
        /**
         * These explicit nulls match the default, so getYaw, getPitch and getSharpness return null
         * until a setter gives them a value.
         */
        private Double yaw = null;
        private Double pitch = null;
        private Double sharpness = null;

        public final Builder setBrightness(double d) {
            this.brightness = d;
            return this;
        }

        /**
         * The object is stored by reference, so every measurement built afterwards shares it.
         */
        public final Builder setKeypoints(FaceKeypoints faceKeypoints) {
            this.keypoints = faceKeypoints;
            return this;
        }

        /**
         * Stores the boxed sharpness returned by getSharpness. It is separate from imageSharpness,
         * which the short-named sharpness(double) writes.
         */
        public final Builder setSharpness(Double d) {
            this.sharpness = d;
            return this;
        }

        /**
         * Declared here, and copied by build onto the result after the constructor runs, because
         * the constructor takes no such argument.
         */
        private Double backgroundUniformity = null;

        public final FaceMeasurements build() {
            // The arguments are positional and mostly double, so swapping two of them still
            // compiles; keep this list in the constructor's parameter order.
            final FaceMeasurements measurements = new FaceMeasurements(this.keypoints, this.attributeScore, this.confidence, this.quality, this.centerDistance, this.eyeDistanceScale, this.brightness, this.contrast, this.uniqueIntensityLevels, this.imageSharpness, this.shadow, this.eyeStatus, this.mask, this.mouthStatus, this.yaw, this.pitch, this.glassStatus, this.sharpness);
            // Without this line, getBackgroundUniformity would always read null, since the field
            // has no constructor argument.
            measurements.backgroundUniformity = this.backgroundUniformity;
            return measurements;
        }

        // The named setters below are the ones FaceQualityValidator calls.

        public final Builder keypoints(FaceKeypoints keypoints) {
            // Delegates to setKeypoints. Most short-named setters below forward the same way, so
            // both spellings write the same field.
            return setKeypoints(keypoints);
        }

        /** Weighted attribute score: the candidate's quality score (FaceValidationPair). */
        public final Builder attributeScore(double value) {
            return setAttributeScore(value);
        }

        public final Builder confidence(double value) {
            return setConfidence(value);
        }

        /** Combined confidence and shadow score, checked as LIGHT. */
        public final Builder quality(double value) {
            return setQuality(value);
        }

        /** Not kept: the steps check its parts, the center distance and the eye distance scale. */
        public final Builder proximity(double value) {
            return this;
        }

        /**
         * Forwards to setCenterDistance; unlike proximity, this value reaches the built
         * measurements.
         */
        public final Builder centerDistance(double value) {
            return setCenterDistance(value);
        }

        /** Checked as PROXIMITY. */
        public final Builder eyeDistanceScale(double value) {
            return setEyeDistanceScale(value);
        }

        /**
         * Forwards to setBrightness, so the last call to either one wins.
         */
        public final Builder brightness(double value) {
            return setBrightness(value);
        }

        public final Builder contrast(double value) {
            return setContrast(value);
        }

        public final Builder uniqueIntensityLevels(double value) {
            return setUniqueIntensityLevels(value);
        }

        /**
         * Writes imageSharpness, not the boxed sharpness, so getSharpness stays null unless
         * setSharpness was called.
         */
        public final Builder sharpness(double value) {
            return setImageSharpness(value);
        }

        public final Builder shadow(double value) {
            return setShadow(value);
        }

        /**
         * Passing null returns pitch to unset.
         */
        public final Builder pitchAngle(Double value) {
            return setPitch(value);
        }

        /**
         * Stored as yaw; null leaves it unset.
         */
        public final Builder yawAngle(Double value) {
            return setYaw(value);
        }

        public final Builder eyeStatus(double value) {
            return setEyeStatus(value);
        }

        public final Builder mask(double value) {
            return setMask(value);
        }

        public final Builder mouthStatus(double value) {
            return setMouthStatus(value);
        }

        public final Builder glassStatus(Double value) {
            return setGlassStatus(value);
        }

        /**
         * Writes the field directly, because there is no set- variant for it.
         */
        public final Builder backgroundUniformity(Double value) {
            this.backgroundUniformity = value;
            return this;
        }

        public final Builder setGlassStatus(Double d) {
            this.glassStatus = d;
            return this;
        }

        public final Builder setContrast(double d) {
            this.contrast = d;
            return this;
        }

        public final Builder setYaw(Double d) {
            this.yaw = d;
            return this;
        }

        public final Builder setEyeStatus(double d) {
            this.eyeStatus = d;
            return this;
        }

        public final Builder setPitch(Double d) {
            this.pitch = d;
            return this;
        }

        public final Builder setConfidence(double d) {
            this.confidence = d;
            return this;
        }

        /**
         * This leaves the builder unchanged. setQuality is the method that stores the value.
         */
        public final Builder withQuality(double d) {
            return this;
        }

        public final Builder setQuality(double d) {
            this.quality = d;
            return this;
        }

        public final Builder setMask(double d) {
            this.mask = d;
            return this;
        }

        public final Builder setMouthStatus(double d) {
            this.mouthStatus = d;
            return this;
        }

        public final Builder setCenterDistance(double d) {
            this.centerDistance = d;
            return this;
        }

        public final Builder setEyeDistanceScale(double d) {
            this.eyeDistanceScale = d;
            return this;
        }

        public final Builder setAttributeScore(double d) {
            this.attributeScore = d;
            return this;
        }

        public final Builder setShadow(double d) {
            this.shadow = d;
            return this;
        }

        public final Builder setImageSharpness(double d) {
            this.imageSharpness = d;
            return this;
        }

        public final Builder setUniqueIntensityLevels(double d) {
            this.uniqueIntensityLevels = d;
            return this;
        }
    }

    /**
     * Null unless background uniformity was requested.
     */
    public final Double getBackgroundUniformity() {
        return this.backgroundUniformity;
    }

    public final Double getSharpness() {
        return this.sharpness;
    }

    public final double getBrightness() {
        return this.brightness;
    }

    public final double getContrast() {
        return this.contrast;
    }

    public final double getEyeStatus() {
        return this.eyeStatus;
    }

    public final double getConfidence() {
        return this.confidence;
    }

    /**
     * Set by glassStatus or setGlassStatus.
     */
    public final Double getGlassStatus() {
        return this.glassStatus;
    }

    /**
     * Null if the builder never received keypoints.
     */
    public final FaceKeypoints getKeypoints() {
        return this.keypoints;
    }

    /**
     * The value the builder last received through quality or setQuality.
     */
    public final double getQuality() {
        return this.quality;
    }

    public final double getMask() {
        return this.mask;
    }

    public final double getMouthStatus() {
        return this.mouthStatus;
    }

    /**
     * Read from the yaw field, which yawAngle or setYaw sets.
     */
    public final Double getYaw() {
        return this.yaw;
    }

    public final double getCenterDistance() {
        return this.centerDistance;
    }

    public final double getEyeDistanceScale() {
        return this.eyeDistanceScale;
    }

    public final double getShadow() {
        return this.shadow;
    }

    /**
     * Filled by both setImageSharpness and the short-named sharpness(double).
     */
    public final double getImageSharpness() {
        return this.imageSharpness;
    }

    public final double getAttributeScore() {
        return this.attributeScore;
    }

    public final double getUniqueIntensityLevels() {
        return this.uniqueIntensityLevels;
    }

    public final Double getPitch() {
        return this.pitch;
    }

    /**
     * Parameters follow the order of the fields: the quality scores, the eye, mask and mouth
     * statuses, then the boxed yaw, pitch, glass status and sharpness.
     */
    private FaceMeasurements(FaceKeypoints keypoints, double attributeScore, double confidence, double quality, double centerDistance, double eyeDistanceScale, double brightness, double contrast, double uniqueIntensityLevels, double imageSharpness, double shadow, double eyeStatus, double mask, double mouthStatus, Double yaw, Double pitch, Double glassStatus, Double sharpness) {
        // Each parameter goes to the field of the same name without checks, so null keypoints are
        // kept.
        this.keypoints = keypoints;
        this.attributeScore = attributeScore;
        this.confidence = confidence;
        this.quality = quality;
        this.centerDistance = centerDistance;
        this.eyeDistanceScale = eyeDistanceScale;
        this.brightness = brightness;
        this.contrast = contrast;
        this.uniqueIntensityLevels = uniqueIntensityLevels;
        this.imageSharpness = imageSharpness;
        this.shadow = shadow;
        this.eyeStatus = eyeStatus;
        this.mask = mask;
        this.mouthStatus = mouthStatus;
        // Boxed values are stored as given, including null.
        this.yaw = yaw;
        this.pitch = pitch;
        this.glassStatus = glassStatus;
        this.sharpness = sharpness;
    }
}
