/*
 * Static registry of attribute descriptors, filled once by the static initializer when the class
 * loads. findDescriptor looks one up by attribute id, and getWeightedDescriptors returns those
 * with positive weight, which FaceQualityValidator hands to its scorer. Pitch and yaw use the
 * angle range with the symmetric scorer, face confidence and passive liveness use the large
 * ranges, and the rest use the percent range with the default scorer.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.enums.FaceAttributeId;

import java.util.HashSet;
import java.util.Set;

public final class FaceAttributeDescriptors {

    /**
     * HashSet gives no iteration order; each attribute id is registered once, so a lookup still
     * finds a single match.
     */
    private static final Set<AttributeDescriptor> descriptors = new HashSet<>();

    public static AttributeDescriptor findDescriptor(FaceAttributeId id) {
        AttributeDescriptor result = null;
        // Scans the whole set and keeps the last match instead of stopping at the first; an id
        // that was never registered yields null.
        for (AttributeDescriptor descriptor : descriptors) {
            if (descriptor.getAttributeId() == id) {
                result = descriptor;
            }
        }

        return result;
    }

    /**
     * Returns a new raw HashSet on each call, so callers can change it without touching the
     * registry. With the weights below it holds nine descriptors: face confidence and sharpness at
     * 3.0, and brightness, both eye statuses, mouth, pitch, shadow and yaw at 1.0.
     */
    public static HashSet getWeightedDescriptors() {
        final HashSet result = new HashSet();

        for (AttributeDescriptor attribute : descriptors) {
            // Strictly positive test: a weight of 0.0 is left out, while 1.0 and 3.0 are kept.
            if (Double.compare(attribute.getWeight(), 0.0) > 0) {
                result.add(attribute);
            }
        }

        return result;
    }

    static {
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.BACKGROUND_UNIFORMITY, ScoreRanges.percentRange, Scorers.defaultScorer, 0.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.BRIGHTNESS, ScoreRanges.percentRange, Scorers.defaultScorer, 1.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.CONTRAST, ScoreRanges.percentRange, Scorers.defaultScorer, 0.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.EXPRESSION_NEUTRAL, ScoreRanges.percentRange, Scorers.defaultScorer, 0.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.EYE_STATUS_L, ScoreRanges.percentRange, Scorers.defaultScorer, 1.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.EYE_STATUS_R, ScoreRanges.percentRange, Scorers.defaultScorer, 1.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.FACE_CONFIDENCE, ScoreRanges.largeRange, Scorers.defaultScorer, 3.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.GLASS_STATUS, ScoreRanges.percentRange, Scorers.defaultScorer, 0.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.MASK, ScoreRanges.percentRange, Scorers.defaultScorer, 0.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.MOUTH_STATUS, ScoreRanges.percentRange, Scorers.defaultScorer, 1.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.PASSIVE_LIVENESS_NEARBY, ScoreRanges.signedLargeRange, Scorers.defaultScorer, 0.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.PITCH_ANGLE, ScoreRanges.angleRange, Scorers.symmetricScorer, 1.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.SHADOW, ScoreRanges.percentRange, Scorers.defaultScorer, 1.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.SHARPNESS, ScoreRanges.percentRange, Scorers.defaultScorer, 3.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.SPECULARITY, ScoreRanges.percentRange, Scorers.defaultScorer, 0.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.UNIQUE_INTENSITY_LEVELS, ScoreRanges.percentRange, Scorers.defaultScorer, 0.0));
        descriptors.add(AttributeDescriptor.create(FaceAttributeId.YAW_ANGLE, ScoreRanges.angleRange, Scorers.symmetricScorer, 1.0));
    }

}
