/*
 * Supplies a ten-entry attribute set: six entries shared from DefaultQualityAttributeRegistry,
 * plus YAW_ANGLE, PITCH_ANGLE, BRIGHTNESS and CONTRAST with their own ranges. The yaw and pitch
 * ranges here are much wider than the registry's; for example, yaw has a first range of -18..18
 * against -3..3.
 */
package com.bribetra.dot.face.autocapture.quality;

import static com.bribetra.dot.face.autocapture.quality.DefaultQualityAttributeRegistry.findById;

import com.bribetra.dot.capture.QualityAttributeSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PassiveLivenessQualityProvider implements QualityProvider {

    /**
     * Contains a set of default {@link QualityAttribute} used in {@link PassiveLivenessQualityProvider}.
     */
    protected final Set<QualityAttribute> qualityAttributes = new HashSet<>(Arrays.asList(
            findById(QualityAttributeId.LIGHT),
            findById(QualityAttributeId.FACE_CONFIDENCE),
            findById(QualityAttributeId.POSITION),
            findById(QualityAttributeId.PROXIMITY),
            QualityAttribute.of(QualityAttributeId.YAW_ANGLE, ValueRange.of(-18.0, 18.0), ValueRange.of(-20.0, 20.0)),
            QualityAttribute.of(QualityAttributeId.PITCH_ANGLE, ValueRange.of(-13.0, 13.0), ValueRange.of(-15.0, 15.0)),
            QualityAttribute.of(QualityAttributeId.BRIGHTNESS, ValueRange.of(0.11, 0.75), ValueRange.of(0.11, 0.75)),
            QualityAttribute.of(QualityAttributeId.CONTRAST, ValueRange.of(0.25, 0.80), ValueRange.of(0.25, 0.80)),
            findById(QualityAttributeId.SHARPNESS),
            findById(QualityAttributeId.UNIQUE_INTENSITY_LEVELS)
    ));

    @Override
    public QualityAttribute findQualityAttributeById(QualityAttributeId qualityAttributeId) {
        // Wraps the field in a new QualityAttributeSet on every call, so the lookup sees the set
        // as it stands at that moment.
        return new QualityAttributeSet(this.qualityAttributes).findAttribute(qualityAttributeId);
    }

    @Override
    public Set<QualityAttribute> getQualityAttributes() {
        // Returns the same mutable set the lookup reads, not a copy.
        return this.qualityAttributes;
    }
}
