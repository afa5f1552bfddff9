/*
 * Top-level face quality result that nests four independent groups: image quality, head pose,
 * wearables and expression. Each group is nullable, so a result may hold only the groups that were
 * supplied. FaceQualityBuilder collects the groups through chained setters, and build() wraps them
 * in a new immutable FaceQuality. The nested objects are stored by reference and are themselves
 * immutable.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FaceQuality {

    @Nullable
    private final FaceImageQuality imageQuality;

    @Nullable
    private final HeadPose headPose;

    @Nullable
    private final Wearables wearables;

    @Nullable
    private final Expression expression;

    private FaceQuality(@Nullable FaceImageQuality imageQuality,
                        @Nullable HeadPose headPose,
                        @Nullable Wearables wearables,
                        @Nullable Expression expression) {

        this.imageQuality = imageQuality;
        this.headPose = headPose;
        this.wearables = wearables;
        this.expression = expression;
    }

    @Nullable
    public Expression getExpression() {
        return expression;
    }

    @Nullable
    public HeadPose getHeadPose() {
        return headPose;
    }

    @Nullable
    public FaceImageQuality getImageQuality() {
        return imageQuality;
    }

    @Nullable
    public Wearables getWearables() {
        return wearables;
    }

    /**
     * Nested groups print through their own toString, so the output spans many lines and shows
     * null for a missing group.
     */
    @Override
    public String toString() {
        return "FaceQuality{" +
                "\nimageQuality=" + imageQuality +
                ",\nheadPose=" + headPose +
                ",\nwearables=" + wearables +
                ",\nexpression=" + expression +
                ",\n}";
    }

    public static final class FaceQualityBuilder {

        @Nullable
        private FaceImageQuality imageQuality;

        @Nullable
        private HeadPose headPose;

        @Nullable
        private Wearables wearables;

        @Nullable
        private Expression expression;

        /**
         * Setting a group again replaces the earlier value, and passing null removes it.
         */
        @NonNull
        public final FaceQualityBuilder setExpression(@Nullable Expression expression) {
            this.expression = expression;
            return this;
        }

        @NonNull
        public final FaceQualityBuilder setImageQuality(@Nullable FaceImageQuality imageQuality) {
            this.imageQuality = imageQuality;
            return this;
        }

        @NonNull
        public final FaceQualityBuilder setHeadPose(@Nullable HeadPose headPose) {
            this.headPose = headPose;
            return this;
        }

        @NonNull
        public final FaceQualityBuilder setWearables(@Nullable Wearables wearables) {
            this.wearables = wearables;
            return this;
        }

        /**
         * Calling build() with no setters gives a result whose four getters all return null.
         */
        @NonNull
        public final FaceQuality build() {
            return new FaceQuality(imageQuality, headPose, wearables, expression);
        }
    }
}
