package com.bribetra.dot.capture;

/**
 * Immutable snapshot of face landmark coordinates and pose and quality values. A null yaw, pitch,
 * glass status or sharpness means no value was set.
 */
public final class FaceMeasurements {
    private final Double glassStatus;
    private final double eyeLeftX;
    private final double eyeLeftY;
    private final double eyeRightX;
    private final double eyeRightY;
    private final double faceCenterX;
    private final double faceCenterY;
    private final FaceKeypoints keypoints;
    private final double mouthLeftX;
    private final double mouthLeftY;
    private final double mouthRightX;
    private final double mouthRightY;
    private final double noseTipX;
    private final double noseTipY;
    private final Double pitch;
    private final double roll;
    private final Double sharpness;
    private final Double yaw;
    private Double backgroundUniformity;

    /**
     * Any coordinate left unset reads as 0.0, and unset boxed values stay null. The builder can be
     * reused, and build() copies the current values.
     */
    public static final class Builder {
        private Double glassStatus;
        private FaceKeypoints keypoints;
        private double eyeLeftX;
        private double eyeLeftY;
        private double eyeRightX;
        private double eyeRightY;
        private double noseTipX;
        private double noseTipY;
        private double mouthLeftX;
        private double mouthLeftY;
        private double mouthRightX;
        private double mouthRightY;
        private double faceCenterX;
        private double faceCenterY;
        private double roll;
        private Double yaw = null;
        private Double pitch = null;
        private Double sharpness = null;

        public final Builder setNoseTipY(double d) {
            this.noseTipY = d;
            return this;
        }

        public final Builder setKeypoints(FaceKeypoints faceKeypoints) {
            this.keypoints = faceKeypoints;
            return this;
        }

        public final Builder setSharpness(Double d) {
            this.sharpness = d;
            return this;
        }

        private Double backgroundUniformity = null;

        public final FaceMeasurements build() {
            final FaceMeasurements measurements = new FaceMeasurements(this.keypoints, this.eyeLeftX, this.eyeLeftY, this.eyeRightX, this.eyeRightY, this.noseTipX, this.noseTipY, this.mouthLeftX, this.mouthLeftY, this.mouthRightX, this.mouthRightY, this.faceCenterX, this.faceCenterY, this.roll, this.yaw, this.pitch, this.glassStatus, this.sharpness);
            measurements.backgroundUniformity = this.backgroundUniformity;
            return measurements;
        }

        // The named setters below store each quality value in the slot its capture step reads
        // (for example PositionCheck reads the center distance from eyeRightY).

        public final Builder keypoints(FaceKeypoints keypoints) {
            return setKeypoints(keypoints);
        }

        /** Weighted attribute score: the candidate's quality score (FaceValidationPair). */
        public final Builder attributeScore(double value) {
            return setEyeLeftX(value);
        }

        public final Builder confidence(double value) {
            return setEyeLeftY(value);
        }

        /** Combined confidence and shadow score, checked as LIGHT. */
        public final Builder quality(double value) {
            return setEyeRightX(value);
        }

        /** Not kept: the steps check its parts, the center distance and the eye distance scale. */
        public final Builder proximity(double value) {
            return this;
        }

        public final Builder centerDistance(double value) {
            return setEyeRightY(value);
        }

        /** Checked as PROXIMITY. */
        public final Builder eyeDistanceScale(double value) {
            return setNoseTipX(value);
        }

        public final Builder brightness(double value) {
            return setNoseTipY(value);
        }

        public final Builder contrast(double value) {
            return setMouthLeftX(value);
        }

        public final Builder uniqueIntensityLevels(double value) {
            return setMouthLeftY(value);
        }

        public final Builder sharpness(double value) {
            return setMouthRightX(value);
        }

        public final Builder shadow(double value) {
            return setMouthRightY(value);
        }

        public final Builder pitchAngle(Double value) {
            return setPitch(value);
        }

        public final Builder yawAngle(Double value) {
            return setYaw(value);
        }

        public final Builder eyeStatus(double value) {
            return setFaceCenterX(value);
        }

        public final Builder mask(double value) {
            return setFaceCenterY(value);
        }

        public final Builder mouthStatus(double value) {
            return setRoll(value);
        }

        public final Builder glassStatus(Double value) {
            return setGlassStatus(value);
        }

        public final Builder backgroundUniformity(Double value) {
            this.backgroundUniformity = value;
            return this;
        }

        public final Builder setGlassStatus(Double d) {
            this.glassStatus = d;
            return this;
        }

        public final Builder setMouthLeftX(double d) {
            this.mouthLeftX = d;
            return this;
        }

        public final Builder setYaw(Double d) {
            this.yaw = d;
            return this;
        }

        public final Builder setFaceCenterX(double d) {
            this.faceCenterX = d;
            return this;
        }

        public final Builder setPitch(Double d) {
            this.pitch = d;
            return this;
        }

        public final Builder setEyeLeftY(double d) {
            this.eyeLeftY = d;
            return this;
        }

        /**
         * This leaves the builder unchanged. setEyeRightX is the method that stores the value.
         */
        public final Builder withEyeRightX(double d) {
            return this;
        }

        public final Builder setEyeRightX(double d) {
            this.eyeRightX = d;
            return this;
        }

        public final Builder setFaceCenterY(double d) {
            this.faceCenterY = d;
            return this;
        }

        public final Builder setRoll(double d) {
            this.roll = d;
            return this;
        }

        public final Builder setEyeRightY(double d) {
            this.eyeRightY = d;
            return this;
        }

        public final Builder setNoseTipX(double d) {
            this.noseTipX = d;
            return this;
        }

        public final Builder setEyeLeftX(double d) {
            this.eyeLeftX = d;
            return this;
        }

        public final Builder setMouthRightY(double d) {
            this.mouthRightY = d;
            return this;
        }

        public final Builder setMouthRightX(double d) {
            this.mouthRightX = d;
            return this;
        }

        public final Builder setMouthLeftY(double d) {
            this.mouthLeftY = d;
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

    public final double getNoseTipY() {
        return this.noseTipY;
    }

    public final double getMouthLeftX() {
        return this.mouthLeftX;
    }

    public final double getFaceCenterX() {
        return this.faceCenterX;
    }

    public final double getEyeLeftY() {
        return this.eyeLeftY;
    }

    public final Double getGlassStatus() {
        return this.glassStatus;
    }

    public final FaceKeypoints getKeypoints() {
        return this.keypoints;
    }

    public final double getEyeRightX() {
        return this.eyeRightX;
    }

    public final double getFaceCenterY() {
        return this.faceCenterY;
    }

    public final double getRoll() {
        return this.roll;
    }

    public final Double getYaw() {
        return this.yaw;
    }

    public final double getEyeRightY() {
        return this.eyeRightY;
    }

    public final double getNoseTipX() {
        return this.noseTipX;
    }

    public final double getMouthRightY() {
        return this.mouthRightY;
    }

    public final double getMouthRightX() {
        return this.mouthRightX;
    }

    public final double getEyeLeftX() {
        return this.eyeLeftX;
    }

    public final double getMouthLeftY() {
        return this.mouthLeftY;
    }

    public final Double getPitch() {
        return this.pitch;
    }

    /**
     * Parameters follow the order of the fields: eyes, nose, mouth, center, roll, then the boxed
     * yaw, pitch, glass status and sharpness.
     */
    private FaceMeasurements(FaceKeypoints faceKeypoints, double d, double d2, double d3, double d4, double d5, double d6, double d7, double d8, double d9, double d10, double d11, double d12, double d13, Double d14, Double d15, Double d16, Double d17) {
        this.keypoints = faceKeypoints;
        this.eyeLeftX = d;
        this.eyeLeftY = d2;
        this.eyeRightX = d3;
        this.eyeRightY = d4;
        this.noseTipX = d5;
        this.noseTipY = d6;
        this.mouthLeftX = d7;
        this.mouthLeftY = d8;
        this.mouthRightX = d9;
        this.mouthRightY = d10;
        this.faceCenterX = d11;
        this.faceCenterY = d12;
        this.roll = d13;
        this.yaw = d14;
        this.pitch = d15;
        this.glassStatus = d16;
        this.sharpness = d17;
    }
}
