/*
 * Immutable description of how one face attribute takes part in scoring: which attribute, the
 * range its raw value is read in, the mapper that normalizes it, and its weight. The constructor
 * is private, so instances come only from create.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.enums.FaceAttributeId;

public final class AttributeDescriptor {

    private final FaceAttributeId attributeId;
    private final ValueRangeMapper normalizer;
    private final ValueRange2 range;
    /**
     * Weight used when scores are combined; FaceAttributeDescriptors counts only weights above 0.0
     * as weighted, so 0.0 keeps an attribute out of that set.
     */
    private final double weight;

    private AttributeDescriptor(FaceAttributeId attributeId, final ValueRange2 relevantRange, final ValueRangeMapper normalizer, final double weight) {
        this.attributeId = attributeId;
        this.range = relevantRange;
        this.normalizer = normalizer;
        this.weight = weight;
    }

    public static AttributeDescriptor create(FaceAttributeId attributeId, final ValueRange2 relevantRange, final ValueRangeMapper normalizer, final double weight) {
        return new AttributeDescriptor(attributeId, relevantRange, normalizer, weight);
    }

    public FaceAttributeId getAttributeId() {
        return attributeId;
    }

    public ValueRangeMapper getNormalizer() {
        return normalizer;
    }

    public ValueRange2 getRange() {
        return range;
    }

    public double getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "FaceAttributeDescriptor{" +
                "id=" + attributeId +
                ", ifaceValueRelevantRange=" + range +
                ", ifaceValueNormalizer=" + normalizer +
                ", weight=" + weight +
                '}';
    }
}
