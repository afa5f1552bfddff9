/*
 * Describes which expression checks a caller asks for: an optional eyes query plus mouth and
 * neutral flags. Queries come from the nested fluent Builder, which is opened from a parent
 * builder. When end() is called, the Builder hands the finished query back through a consumer and
 * returns that parent so the chain can continue.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

public final class ExpressionQuery {

    @Nullable
    private final EyesExpressionQuery eyes;
    private final boolean mouth;
    private final boolean neutral;

    private ExpressionQuery(@Nullable EyesExpressionQuery eyes, boolean mouth, boolean neutral) {
        this.eyes = eyes;
        this.mouth = mouth;
        this.neutral = neutral;
    }

    @Nullable
    public EyesExpressionQuery getEyes() {
        return eyes;
    }

    public boolean isMouth() {
        return mouth;
    }

    public boolean isNeutral() {
        return neutral;
    }

    public static final class Builder<PARENT> {

        private final PARENT parent;
        private final Consumer<ExpressionQuery> consumer;
        @Nullable
        private EyesExpressionQuery eyes;
        private boolean mouth;

        public PARENT end() {
            consumer.accept(new ExpressionQuery(eyes, mouth, false));
            return parent;
        }

        public Builder(PARENT parent, Consumer<ExpressionQuery> consumer) {
            this.parent = parent;
            this.consumer = consumer;
        }

        @NonNull
        public Builder<PARENT> checkMouth() {
            this.mouth = true;
            return this;
        }

        @NonNull
        public EyesExpressionQuery.Builder<Builder<PARENT>> startEyes() {
            // The nested eyes builder writes into this builder's eyes field only when its own
            // end() runs. Call that end() before this end(); otherwise eyes stays null or keeps
            // its earlier value.
            return new EyesExpressionQuery.Builder<>(this, eyes -> this.eyes = eyes);
        }
    }
}
