/*
 * Supplies the quality attributes for one capture configuration as thirteen listed entries. Most
 * are copied from DefaultQualityAttributeRegistry; LIGHT, BRIGHTNESS, CONTRAST and
 * UNIQUE_INTENSITY_LEVELS carry their own ranges. Lookups by id run over the same per-instance set
 * that getQualityAttributes hands out.
 */
package com.bribetra.dot.face.autocapture.quality;

import static com.bribetra.dot.face.autocapture.quality.DefaultQualityAttributeRegistry.findById;

import com.bribetra.dot.capture.QualityAttributeSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IcaoQualityProvider implements QualityProvider {

    /**
     * Contains a set of default {@link QualityAttribute} used in {@link IcaoQualityProvider}.
     */
    protected final Set<QualityAttribute> qualityAttributes = new HashSet<>(Arrays.asList(
            QualityAttribute.of(QualityAttributeId.LIGHT, ValueRange.of(0.4, 1), ValueRange.of(0.3, 1)),
            findById(QualityAttributeId.FACE_CONFIDENCE),
            findById(QualityAttributeId.POSITION),
            findById(QualityAttributeId.PROXIMITY),
            findById(QualityAttributeId.YAW_ANGLE),
            findById(QualityAttributeId.PITCH_ANGLE),
            findById(QualityAttributeId.EYE_STATUS),
            findById(QualityAttributeId.MOUTH_STATUS),
            QualityAttribute.of(QualityAttributeId.BRIGHTNESS, ValueRange.of(0.25, 0.75), ValueRange.of(0.25, 0.75)),
            QualityAttribute.of(QualityAttributeId.CONTRAST, ValueRange.of(0.25, 0.75), ValueRange.of(0.25, 0.75)),
            findById(QualityAttributeId.SHARPNESS),
            QualityAttribute.of(QualityAttributeId.UNIQUE_INTENSITY_LEVELS, ValueRange.of(0.50, 1), ValueRange.of(0.50, 1)),
            findById(QualityAttributeId.BACKGROUND_UNIFORMITY)
    ));

    @Override
    public QualityAttribute findQualityAttributeById(QualityAttributeId qualityAttributeId) {
        // Wraps the current set in a fresh QualityAttributeSet on every call, so the lookup sees
        // any change made to the set before the call.
        return new QualityAttributeSet(this.qualityAttributes).findAttribute(qualityAttributeId);
    }

    @Override
    public Set<QualityAttribute> getQualityAttributes() {
        // Returns the live, mutable set rather than a copy. Adding or removing entries through it
        // changes what later findQualityAttributeById calls find.
        return this.qualityAttributes;
    }
}
