/*
 * Describes what a face quality evaluation should compute, as four optional groups. The outer
 * Builder hands out one group builder per start* call. Each group builder holds a callback that
 * writes its finished group back into the outer builder's field when end() runs, and build() then
 * copies whichever groups were filed into a new immutable query. Calls must run in the order
 * start*, check*..., end(), build(); a group whose end() is never called is left null. Group
 * builders are generic in their parent, so end() returns the outer Builder and the chain can
 * continue.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

/**
 * Immutable record of which quality groups, and which attributes in each, to evaluate. A group
 * left out stays null and is not evaluated.
 */
public final class FaceQualityQuery {

    @Nullable
    private final ImageQualityQuery imageQuality;

    @Nullable
    private final HeadPoseQuery headPose;

    @Nullable
    private final WearablesQuery wearables;

    @Nullable
    private final ExpressionQuery expression;

    private FaceQualityQuery(@Nullable ImageQualityQuery imageQuality, @Nullable HeadPoseQuery headPose,
                             @Nullable WearablesQuery wearables, @Nullable ExpressionQuery expression) {
        this.imageQuality = imageQuality;
        this.headPose = headPose;
        this.wearables = wearables;
        this.expression = expression;
    }

    @Nullable
    public ImageQualityQuery getImageQuality() {
        return imageQuality;
    }

    @Nullable
    public HeadPoseQuery getHeadPose() {
        return headPose;
    }

    @Nullable
    public WearablesQuery getWearables() {
        return wearables;
    }

    @Nullable
    public ExpressionQuery getExpression() {
        return expression;
    }

    /**
     * Each start* method opens a group's builder; its end() files the group here and returns this
     * builder.
     */
    public static final class Builder {
        /**
         * Each field stays null until the matching group builder's end() stores into it; if the
         * same group is ended twice, the last one is kept.
         */
        private ImageQualityQuery imageQuality;
        private HeadPoseQuery headPose;
        private WearablesQuery wearables;
        private ExpressionQuery expression;

        @NonNull
        public ImageQualityQuery.Builder<Builder> startImageQuality() {
            // Every call makes a fresh group builder with all flags false. The lambda writes into
            // this Builder, so the group is filed only once end() runs.
            return new ImageQualityQuery.Builder<>(this, query -> this.imageQuality = query);
        }

        @NonNull
        public HeadPoseQuery.Builder<Builder> startHeadPose() {
            return new HeadPoseQuery.Builder<>(this, query -> this.headPose = query);
        }

        @NonNull
        public WearablesQuery.Builder<Builder> startWearables() {
            return new WearablesQuery.Builder<>(this, query -> this.wearables = query);
        }

        @NonNull
        public ExpressionQuery.Builder<Builder> startExpression() {
            return new ExpressionQuery.Builder<>(this, query -> this.expression = query);
        }

        @NonNull
        public FaceQualityQuery build() {
            // Can be called more than once; each call makes a new query over the groups filed so
            // far, and two such queries share the same group objects.
            return new FaceQualityQuery(imageQuality, headPose, wearables, expression);
        }
    }

    /**
     * Which image-quality attributes to evaluate.
     */
    public static final class ImageQualityQuery {
        /**
         * Seven flags by position: 0 sharpness, 1 brightness, 2 contrast, 3 unique intensity
         * levels, 4 shadow, 5 specularity, 6 background uniformity. Each is* getter reads the
         * matching index.
         */
        private final boolean[] flags;

        /**
         * Takes the array without copying. The builder passes in a clone, and no method writes to
         * it afterwards, so the flags never change.
         */
        private ImageQualityQuery(final boolean[] flags) {
            this.flags = flags;
        }

        public boolean isSharpness() {
            return flags[0];
        }

        public boolean isBrightness() {
            return flags[1];
        }

        public boolean isContrast() {
            return flags[2];
        }

        public boolean isUniqueIntensityLevels() {
            return flags[3];
        }

        public boolean isShadow() {
            return flags[4];
        }

        public boolean isSpecularity() {
            return flags[5];
        }

        public boolean isBackgroundUniformity() {
            return flags[6];
        }

        public static final class Builder<PARENT> {
            private final PARENT parent;
            private final Consumer<ImageQualityQuery> consumer;
            /**
             * Same index order as ImageQualityQuery's flags; all start false.
             */
            private final boolean[] flags = new boolean[7];

            public Builder(final PARENT parent, final Consumer<ImageQualityQuery> consumer) {
                this.parent = parent;
                this.consumer = consumer;
            }

            /**
             * Shared by the check* methods. The index is always one of the literals 0 to 6 that
             * they pass, so it stays inside the seven-element array.
             */
            private Builder<PARENT> check(final int index) {
                flags[index] = true;
                return this;
            }

            @NonNull
            public Builder<PARENT> checkSharpness() {
                return check(0);
            }

            @NonNull
            public Builder<PARENT> checkBrightness() {
                return check(1);
            }

            @NonNull
            public Builder<PARENT> checkContrast() {
                return check(2);
            }

            @NonNull
            public Builder<PARENT> checkUniqueIntensityLevels() {
                return check(3);
            }

            @NonNull
            public Builder<PARENT> checkShadow() {
                return check(4);
            }

            @NonNull
            public Builder<PARENT> checkSpecularity() {
                return check(5);
            }

            @NonNull
            public Builder<PARENT> checkBackgroundUniformity() {
                return check(6);
            }

            public PARENT end() {
                // Clones the array so that check* calls made after end(), or a second end(),
                // cannot change a query already handed out. For example,
                // checkSharpness().checkShadow().end() files flags set true at indices 0 and 4 and
                // false elsewhere.
                consumer.accept(new ImageQualityQuery(flags.clone()));
                return parent;
            }
        }
    }

    /**
     * Which head rotation angles to evaluate.
     */
    public static final class HeadPoseQuery {
        /**
         * Each flag is false unless the builder's matching check* method was called.
         */
        private final boolean roll;
        private final boolean yaw;
        private final boolean pitch;

        private HeadPoseQuery(final boolean roll, final boolean yaw, final boolean pitch) {
            this.roll = roll;
            this.yaw = yaw;
            this.pitch = pitch;
        }

        public boolean isRoll() {
            return roll;
        }

        public boolean isYaw() {
            return yaw;
        }

        public boolean isPitch() {
            return pitch;
        }

        public static final class Builder<PARENT> {
            private final PARENT parent;
            private final Consumer<HeadPoseQuery> consumer;
            /**
             * Start false; end() copies their current values into a new HeadPoseQuery.
             */
            private boolean roll;
            private boolean yaw;
            private boolean pitch;

            public Builder(final PARENT parent, final Consumer<HeadPoseQuery> consumer) {
                this.parent = parent;
                this.consumer = consumer;
            }

            @NonNull
            public Builder<PARENT> checkRoll() {
                this.roll = true;
                return this;
            }

            @NonNull
            public Builder<PARENT> checkYaw() {
                this.yaw = true;
                return this;
            }

            @NonNull
            public Builder<PARENT> checkPitch() {
                this.pitch = true;
                return this;
            }

            /**
             * Calling end() without any check* call still files a group, with roll, yaw and pitch
             * all false. Such a group is non-null, which differs from leaving the group out.
             */
            public PARENT end() {
                consumer.accept(new HeadPoseQuery(roll, yaw, pitch));
                return parent;
            }
        }
    }

    /**
     * Which wearables to evaluate.
     */
    public static final class WearablesQuery {
        /**
         * False unless the matching check* was called before end().
         */
        private final boolean glasses;
        private final boolean mask;

        private WearablesQuery(final boolean glasses, final boolean mask) {
            this.glasses = glasses;
            this.mask = mask;
        }

        public boolean isGlasses() {
            return glasses;
        }

        public boolean isMask() {
            return mask;
        }

        public static final class Builder<PARENT> {
            private final PARENT parent;
            private final Consumer<WearablesQuery> consumer;
            /**
             * Start false and are only ever set to true.
             */
            private boolean glasses;
            private boolean mask;

            public Builder(final PARENT parent, final Consumer<WearablesQuery> consumer) {
                this.parent = parent;
                this.consumer = consumer;
            }

            @NonNull
            public Builder<PARENT> checkGlasses() {
                this.glasses = true;
                return this;
            }

            @NonNull
            public Builder<PARENT> checkMask() {
                this.mask = true;
                return this;
            }

            /**
             * Passes a new WearablesQuery to the consumer on each call, so a later end() replaces
             * the group stored in the parent.
             */
            public PARENT end() {
                consumer.accept(new WearablesQuery(glasses, mask));
                return parent;
            }
        }
    }
}
