/*
 * Holds the expression part of a face quality result: an eyes sub-result plus mouth and neutral
 * attributes, any of which may be null when it was not supplied. Instances are immutable and are
 * made through ExpressionBuilder, whose setters can be called in any order before build() copies
 * the values into a new Expression.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Expression {

    @Nullable
    private final EyesExpression eyes;

    @Nullable
    private final FaceAttribute mouth;

    @Nullable
    private final FaceAttribute neutral;

    private Expression(@Nullable EyesExpression eyes, @Nullable FaceAttribute mouth, @Nullable FaceAttribute neutral) {
        this.eyes = eyes;
        this.mouth = mouth;
        this.neutral = neutral;
    }

    @Nullable
    public EyesExpression getEyes() {
        return eyes;
    }

    @Nullable
    public FaceAttribute getMouth() {
        return mouth;
    }

    /**
     * Each field is printed on its own line, and a null field appears as the text null.
     */
    @NonNull
    @Override
    public final String toString() {
        return "Expression{" +
                "\neyes=" + eyes +
                ",\nmouth=" + mouth +
                ",\nneutral=" + neutral +
                ",\n}";
    }

    public static final class ExpressionBuilder {

        @Nullable
        private EyesExpression eyes;

        @Nullable
        private FaceAttribute mouth;

        @Nullable
        private FaceAttribute neutral;

        @NonNull
        public final ExpressionBuilder setEyes(@Nullable EyesExpression eyes) {
            this.eyes = eyes;
            return this;
        }

        @NonNull
        public final ExpressionBuilder setMouth(@Nullable FaceAttribute mouth) {
            this.mouth = mouth;
            return this;
        }

        /**
         * The builder can be reused: build() reads the current values each time, so later setter
         * calls do not change objects built earlier.
         */
        @NonNull
        public final Expression build() {
            return new Expression(eyes, mouth, neutral);
        }

        @NonNull
        public final ExpressionBuilder setNeutral(@Nullable FaceAttribute neutral) {
            this.neutral = neutral;
            return this;
        }
    }
}
