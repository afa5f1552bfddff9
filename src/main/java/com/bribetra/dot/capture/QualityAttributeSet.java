/*
 * Finds a quality attribute by id with a linear scan of the given set. It returns the first match
 * in iteration order.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;

import java.util.Set;

public final class QualityAttributeSet {

    private final Set<QualityAttribute> attributes;

    public QualityAttributeSet(final Set<QualityAttribute> attributes) {
        this.attributes = attributes;
    }

    public QualityAttribute findAttribute(final QualityAttributeId qualityAttributeId) {
        for (final QualityAttribute attribute : this.attributes) {
            if (attribute.getId() == qualityAttributeId) {
                return attribute;
            }
        }

        // No attribute in the set has this id, so callers get null.
        return null;
    }

}
