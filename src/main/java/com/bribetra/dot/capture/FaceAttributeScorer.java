/*
 * Scores a detected face by averaging its normalized attributes. For each configured descriptor,
 * the raw value is read from the Face by attribute id, normalized with that descriptor's
 * normalizer and range, and wrapped in a FaceAttribute2. The samples are then fed to a
 * WeightedAverage, whose result is returned.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.Face;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public final class FaceAttributeScorer {

    private final CaptureDefaults weighter;
    private final Set<AttributeDescriptor> attributes;

    public FaceAttributeScorer(HashSet<AttributeDescriptor> attributes) {
        // Keeps the caller's set itself, so later changes to that set change which attributes are
        // scored.
        this.attributes = attributes;
        this.weighter = new CaptureDefaults();
    }

    public double calculateScore(Face face) {
        CaptureDefaults weighter = this.weighter;
        Set<AttributeDescriptor> attributeDescriptorList = this.attributes;
        Objects.requireNonNull(weighter);
        Set<FaceAttribute2> faceAttributeList = new HashSet<>();
        for (AttributeDescriptor attributeDescriptor : attributeDescriptorList) {
            float attribute = face.getAttribute(attributeDescriptor.getAttributeId());
            faceAttributeList.add(FaceAttribute2.create(attributeDescriptor, attributeDescriptor.getNormalizer().normalize(attribute, attributeDescriptor.getRange())));
        }

        WeightedAverage weightedAverage = new WeightedAverage();
        Iterator<FaceAttribute2> it = faceAttributeList.iterator();
        while (it.hasNext()) {
            weightedAverage.addSample(it.next());
        }
        return weightedAverage.getWeightedAverage();
    }
}
