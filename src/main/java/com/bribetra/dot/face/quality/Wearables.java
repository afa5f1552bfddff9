/*
 * Immutable record of items worn on the face: a nullable Glasses result and a nullable mask
 * attribute. It is created through WearablesBuilder, whose setters can be called in any order
 * before build().
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Wearables {

    @Nullable
    private final Glasses glasses;

    @Nullable
    private final FaceAttribute mask;

    private Wearables(@Nullable Glasses glasses, @Nullable FaceAttribute mask) {
        this.glasses = glasses;
        this.mask = mask;
    }

    @Nullable
    public Glasses getGlasses() {
        return glasses;
    }

    @Nullable
    public FaceAttribute getMask() {
        return mask;
    }

    @NonNull
    @Override
    public String toString() {
        return "Wearables{" +
                "\nglasses=" + glasses +
                ",\nmask=" + mask +
                ",\n}";
    }

    public static final class WearablesBuilder {

        @Nullable
        private Glasses glasses;

        @Nullable
        private FaceAttribute mask;

        @NonNull
        public final WearablesBuilder setMask(@Nullable FaceAttribute mask) {
            this.mask = mask;
            return this;
        }

        @NonNull
        public final WearablesBuilder setGlasses(@Nullable Glasses glasses) {
            this.glasses = glasses;
            return this;
        }

        /**
         * Values not set stay null. The builder can be reused, since each build() copies its
         * current fields into a new object.
         */
        @NonNull
        public final Wearables build() {
            return new Wearables(glasses, mask);
        }
    }
}
