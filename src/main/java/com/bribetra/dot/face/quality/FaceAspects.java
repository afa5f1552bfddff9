/*
 * Carries an integer eye distance measured for a face, created through FaceAspectsBuilder.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;

public final class FaceAspects {

    private final int eyeDistance;

    private FaceAspects(int eyeDistance) {
        this.eyeDistance = eyeDistance;
    }

    public int getEyeDistance() {
        return eyeDistance;
    }

    @Override
    public String toString() {
        return "FaceAspects{" +
                "\neyeDistance=" + eyeDistance +
                ",\n}";
    }

    public static final class FaceAspectsBuilder {

        /**
         * The value is stored boxed, so calling build() before setEyeDistance() unboxes null and
         * throws NullPointerException.
         */
        private Integer eyeDistance;

        @NonNull
        public final FaceAspectsBuilder setEyeDistance(int eyeDistance) {
            this.eyeDistance = eyeDistance;
            return this;
        }

        @NonNull
        public final FaceAspects build() {
            return new FaceAspects(eyeDistance);
        }
    }
}
