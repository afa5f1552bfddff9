/*
 * Serializable pair of expression thresholds, one for smiling and one for a neutral face, each
 * wrapped in its own small type with a fixed value.
 */
package com.bribetra.dot.face.liveness.smile;

import androidx.annotation.NonNull;

import java.io.Serializable;

public final class SmileLivenessThresholds implements Serializable {

    @NonNull
    private final SmileThreshold smileThreshold;

    @NonNull
    private final NeutralThreshold neutralThreshold;

    /**
     * Both parts are required; of only forwards them to this constructor.
     */
    private SmileLivenessThresholds(@NonNull final SmileThreshold smileThreshold,
                                    @NonNull final NeutralThreshold neutralThreshold) {
        this.smileThreshold = smileThreshold;
        this.neutralThreshold = neutralThreshold;
    }

    @NonNull
    public static SmileLivenessThresholds of(@NonNull final SmileLivenessThresholds.SmileThreshold smileThreshold, @NonNull final SmileLivenessThresholds.NeutralThreshold neutralThreshold) {
        return new SmileLivenessThresholds(smileThreshold, neutralThreshold);
    }

    @NonNull
    public SmileThreshold getSmileThreshold() {
        return smileThreshold;
    }

    @NonNull
    public NeutralThreshold getNeutralThreshold() {
        return neutralThreshold;
    }

    public static final class SmileThreshold implements Serializable {

        private final double value;

        /**
         * The private constructor fixes the value at 0.45, and create is the only way to get an
         * instance, so no other smile threshold can be made.
         */
        private SmileThreshold() {
            this.value = 0.45;
        }

        @NonNull
        public static SmileThreshold create() {
            return new SmileThreshold();
        }

        public double getValue() {
            return value;
        }
    }

    public static final class NeutralThreshold implements Serializable {

        private final double value;

        /**
         * Likewise fixed at 0.15, with no way to choose another value.
         */
        private NeutralThreshold() {
            this.value = 0.15;
        }

        @NonNull
        public static NeutralThreshold create() {
            return new NeutralThreshold();
        }

        public double getValue() {
            return value;
        }
    }

}
