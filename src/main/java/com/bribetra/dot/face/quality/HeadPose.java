/*
 * Immutable head orientation result holding roll, yaw and pitch as nullable HeadPoseAttribute
 * values, where a null angle means it was not supplied. HeadPoseBuilder gathers the three values
 * in any order, and build() passes them to the constructor as roll, yaw, pitch.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class HeadPose {

    @Nullable
    private final HeadPoseAttribute roll;

    @Nullable
    private final HeadPoseAttribute yaw;

    @Nullable
    private final HeadPoseAttribute pitch;

    /**
     * Parameter order is roll, yaw, pitch, which differs from the alphabetical order of the
     * getters and setters, so keep build() in step when changing it.
     */
    private HeadPose(@Nullable HeadPoseAttribute roll, @Nullable HeadPoseAttribute yaw, @Nullable HeadPoseAttribute pitch) {
        this.roll = roll;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Nullable
    public HeadPoseAttribute getPitch() {
        return pitch;
    }

    @Nullable
    public HeadPoseAttribute getRoll() {
        return roll;
    }

    @Nullable
    public HeadPoseAttribute getYaw() {
        return yaw;
    }

    @Override
    public String toString() {
        return "HeadPose{" +
                "\nroll=" + roll +
                ",\nyaw=" + yaw +
                ",\npitch=" + pitch +
                ",\n}";
    }

    public static final class HeadPoseBuilder {


        @Nullable
        private HeadPoseAttribute roll;

        @Nullable
        private HeadPoseAttribute yaw;

        @Nullable
        private HeadPoseAttribute pitch;

        @NonNull
        public final HeadPoseBuilder setPitch(@Nullable HeadPoseAttribute pitch) {
            this.pitch = pitch;
            return this;
        }

        /**
         * Each call creates a new HeadPose from the current fields and leaves unset angles null.
         */
        @NonNull
        public final HeadPose build() {
            return new HeadPose(roll, yaw, pitch);
        }

        @NonNull
        public final HeadPoseBuilder setRoll(@Nullable HeadPoseAttribute roll) {
            this.roll = roll;
            return this;
        }

        @NonNull
        public final HeadPoseBuilder setYaw(@Nullable HeadPoseAttribute yaw) {
            this.yaw = yaw;
            return this;
        }
    }
}
