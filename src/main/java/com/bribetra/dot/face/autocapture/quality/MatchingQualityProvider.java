/*
 * Supplies a five-entry attribute set taken unchanged from DefaultQualityAttributeRegistry: LIGHT,
 * FACE_CONFIDENCE, POSITION, PROXIMITY and SHARPNESS.
 */
package com.bribetra.dot.face.autocapture.quality;

import static com.bribetra.dot.face.autocapture.quality.DefaultQualityAttributeRegistry.findById;

import com.bribetra.dot.capture.QualityAttributeSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MatchingQualityProvider implements QualityProvider {

    /**
     * Contains a set of default {@link QualityAttribute} used in {@link MatchingQualityProvider}.
     */
    protected final Set<QualityAttribute> qualityAttributes = new HashSet<>(Arrays.asList(
            findById(QualityAttributeId.LIGHT),
            findById(QualityAttributeId.FACE_CONFIDENCE),
            findById(QualityAttributeId.POSITION),
            findById(QualityAttributeId.PROXIMITY),
            findById(QualityAttributeId.SHARPNESS)
    ));

    @Override
    public QualityAttribute findQualityAttributeById(QualityAttributeId qualityAttributeId) {
        // Builds a new wrapper over the field on each call, so lookups follow any change to the
        // set. Ids other than the five listed are not in it.
        return new QualityAttributeSet(qualityAttributes).findAttribute(qualityAttributeId);
    }

    @Override
    public Set<QualityAttribute> getQualityAttributes() {
        // Returns the field itself, not a copy.
        return qualityAttributes;
    }
}
