/*
 * Bundles the settings for a face-quality check: bounds on the face size ratio, the rules, frame
 * count and duration thresholds, and a region. Builder fills unset numbers with defaults at build
 * time, so only the rule list is required. The region has no default.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.core.geometry.RectangleDouble;

import java.util.List;
import java.util.Objects;

public final class QualityRuleSet {

    /**
     * Set from the builder and defaults to 0.1. The upper bound defaults to 0.3.
     */
    private final double minRatio;

    private final double maxRatio;

    private final List<FaceQualityRule> rules;

    /**
     * Defaults to 2 frames, and useSingleFrame lowers it to 1.
     */
    private final int minFrames;

    /**
     * Defaults to 1000 ms, and useShortDuration lowers it to 600 ms.
     */
    private final int durationMillis;

    private final RectangleDouble region;

    private QualityRuleSet(
        final double minRatio,
        final double maxRatio,
        final List<FaceQualityRule> rules,
        final int minFrames,
        final int durationMillis,
        final RectangleDouble region) {
        this.minRatio = minRatio;
        this.maxRatio = maxRatio;
        this.rules = rules;
        this.minFrames = minFrames;
        this.durationMillis = durationMillis;
        this.region = region;
    }

    public double getMinRatio() {
        return this.minRatio;
    }

    public double getMaxRatio() {
        return this.maxRatio;
    }

    /**
     * Returns the list that was passed to the Builder, not a copy.
     */
    public List<FaceQualityRule> getRules() {
        return this.rules;
    }

    public int getMinFrames() {
        return this.minFrames;
    }

    public int getDurationMillis() {
        return this.durationMillis;
    }

    public RectangleDouble getRegion() {
        return this.region;
    }

    public final static class Builder {

        private final List<FaceQualityRule> rules;

        /**
         * Boxed so that null marks the value as unset and build can tell it apart from an explicit
         * 0.
         */
        private Double minRatio;

        private Double maxRatio;

        private Integer minFrames;

        private Integer durationMillis;

        private RectangleDouble region;

        public Builder(final List<FaceQualityRule> rules) {
            // A null rule list fails here with NullPointerException rather than at build.
            this.rules = Objects.requireNonNull(rules);
        }

        public Builder setMinRatio(final double value) {
            this.minRatio = value;
            return this;
        }

        public Builder setMaxRatio(final double value) {
            this.maxRatio = value;
            return this;
        }

        public Builder useSingleFrame() {
            this.minFrames = 1;
            return this;
        }

        public Builder useShortDuration() {
            this.durationMillis = 600;
            return this;
        }

        public Builder setRegion(final RectangleDouble value) {
            // Rejects null at once, so the region is null only when setRegion is never called.
            this.region = Objects.requireNonNull(value);
            return this;
        }

        /**
         * For example, new Builder(rules).useSingleFrame().build() gives ratios 0.1 to 0.3, 1
         * frame, 1000 ms and a null region.
         */
        public QualityRuleSet build() {
            return new QualityRuleSet(
                this.minRatio != null ? this.minRatio : 0.1,
                this.maxRatio != null ? this.maxRatio : 0.3,
                this.rules,
                this.minFrames != null ? this.minFrames : 2,
                this.durationMillis != null ? this.durationMillis : 1000,
                this.region
            );
        }

    }

}
