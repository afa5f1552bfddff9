/*
 * Immutable choice of eyes. It is built through the nested Builder, which collects flags and hands
 * the finished query to a consumer owned by a parent builder.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

/**
 * Immutable record of which eyes to evaluate.
 */
public final class EyesExpressionQuery {

    private final boolean rightEye;

    private final boolean leftEye;

    private EyesExpressionQuery(final boolean rightEye, final boolean leftEye) {
        this.rightEye = rightEye;
        this.leftEye = leftEye;
    }

    public boolean isRightEye() {
        return rightEye;
    }

    public boolean isLeftEye() {
        return leftEye;
    }

    /**
     * Nested fluent builder: end() hands the query to the parent's consumer and returns the parent.
     */
    public static final class Builder<PARENT> {
        /**
         * Receives each query that end() builds; the parent uses it to store the result.
         */
        private final PARENT parent;
        private final Consumer<EyesExpressionQuery> consumer;
        /**
         * Both flags start false; a check call sets one, and nothing clears it.
         */
        private boolean rightEye;
        private boolean leftEye;

        public Builder(final PARENT parent, final Consumer<EyesExpressionQuery> consumer) {
            this.parent = parent;
            this.consumer = consumer;
        }

        @NonNull
        public Builder<PARENT> checkRightEye() {
            this.rightEye = true;
            return this;
        }

        @NonNull
        public Builder<PARENT> checkLeftEye() {
            this.leftEye = true;
            return this;
        }

        /**
         * With no check call, the query has both eyes false. Calling end() again builds another
         * query from the current flags and passes it to the consumer again.
         */
        public PARENT end() {
            consumer.accept(new EyesExpressionQuery(rightEye, leftEye));
            return parent;
        }
    }
}
