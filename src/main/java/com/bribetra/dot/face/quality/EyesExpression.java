/*
 * Immutable pair of nullable per-eye attributes, built through EyesExpressionBuilder; either eye
 * may be missing, and toString prints null for it.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class EyesExpression {

    @Nullable
    private final FaceAttribute rightEye;

    @Nullable
    private final FaceAttribute leftEye;

    /**
     * Parameters are right eye first, then left, and build() passes them in this order.
     */
    private EyesExpression(@Nullable FaceAttribute rightEye, @Nullable FaceAttribute leftEye) {
        this.rightEye = rightEye;
        this.leftEye = leftEye;
    }

    @Nullable
    public FaceAttribute getLeftEye() {
        return leftEye;
    }

    @Nullable
    public FaceAttribute getRightEye() {
        return rightEye;
    }

    @Override
    public String toString() {
        return "EyesExpression{" +
                "\nrightEye=" + rightEye +
                ",\nleftEye=" + leftEye +
                ",\n}";
    }

    public static final class EyesExpressionBuilder {


        @Nullable
        private FaceAttribute rightEye;

        @Nullable
        private FaceAttribute leftEye;

        @NonNull
        public final EyesExpressionBuilder setLeftEye(@Nullable FaceAttribute leftEye) {
            this.leftEye = leftEye;
            return this;
        }

        /**
         * Eyes that were never set stay null, and each call makes a new object from the builder's
         * current values.
         */
        @NonNull
        public final EyesExpression build() {
            return new EyesExpression(rightEye, leftEye);
        }

        @NonNull
        public final EyesExpressionBuilder setRightEye(@Nullable FaceAttribute rightEye) {
            this.rightEye = rightEye;
            return this;
        }
    }
}
