/*
 * Keeps a weighted mean of normalized attribute values, returning 0 before any weight is added.
 * Example: 0.8 at weight 2 and 0.2 at weight 1 give 1.8 / 3 = 0.6.
 */
package com.bribetra.dot.capture;

public final class WeightedAverage {
    private double totalWeight = 0.0D;
    private double weightedSum = 0.0D;

    public final double getWeightedAverage() {
        return Double.compare(this.totalWeight, 0.0D) == 0 ? 0.0D : this.weightedSum / this.totalWeight;
    }

    public final void addSample(FaceAttribute2 attribute) {
        double value = attribute.getNormalizedValue();
        double weight = attribute.getDescriptor().getWeight();
        this.weightedSum = value * weight + this.weightedSum;
        this.totalWeight += weight;
    }
}
