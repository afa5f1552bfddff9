/*
 * Holds one fixed set of quality attributes, each an id with two value ranges, and looks them up
 * by id for the providers in this package. The set is built once during class initialization and
 * wrapped in a QualityAttributeSet. findById delegates to that wrapper and rejects a null result.
 * Providers call findById from their own field initializers to reuse these ranges, and replace
 * only the entries they tune.
 */
package com.bribetra.dot.face.autocapture.quality;

import com.bribetra.dot.capture.QualityAttributeSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class DefaultQualityAttributeRegistry {

    /**
     * Default {@link QualityAttribute}s with their ranges, shared by the quality providers.
     */
    private static final Set<QualityAttribute> qualityAttributes = new HashSet<>(Arrays.asList(
            QualityAttribute.of(QualityAttributeId.LIGHT, ValueRange.of(0.30, 1), ValueRange.of(0.15, 1)),
            QualityAttribute.of(QualityAttributeId.FACE_CONFIDENCE, ValueRange.of(0.2, 1), ValueRange.of(0.15, 1)),
            QualityAttribute.of(QualityAttributeId.POSITION, ValueRange.of(0, 0.1), ValueRange.of(0, 0.25)),
            QualityAttribute.of(QualityAttributeId.PROXIMITY, ValueRange.of(0.425, 0.575), ValueRange.of(0.325, 0.675)),
            QualityAttribute.of(QualityAttributeId.YAW_ANGLE, ValueRange.of(-3.0, 3.0), ValueRange.of(-4.0, 4.0)),
            QualityAttribute.of(QualityAttributeId.PITCH_ANGLE, ValueRange.of(-4.0, 1.0), ValueRange.of(-6.0, 2.0)),
            QualityAttribute.of(QualityAttributeId.EYE_STATUS, ValueRange.of(0.50, 1), ValueRange.of(0.475, 1)),
            QualityAttribute.of(QualityAttributeId.MASK, ValueRange.of(0, 0.5), ValueRange.of(0, 0.5)),
            QualityAttribute.of(QualityAttributeId.MOUTH_STATUS, ValueRange.of(0.50, 1), ValueRange.of(0.50, 1)),
            QualityAttribute.of(QualityAttributeId.BRIGHTNESS, ValueRange.of(0.0636, 0.8485), ValueRange.of(0.0636, 0.8485)),
            QualityAttribute.of(QualityAttributeId.CONTRAST, ValueRange.of(0.225, 0.8061), ValueRange.of(0.225, 0.8061)),
            QualityAttribute.of(QualityAttributeId.SHADOW, ValueRange.of(0.005, 1), ValueRange.of(0.005, 1)),
            QualityAttribute.of(QualityAttributeId.SHARPNESS, ValueRange.of(0.2832, 1), ValueRange.of(0.2832, 1)),
            QualityAttribute.of(QualityAttributeId.UNIQUE_INTENSITY_LEVELS, ValueRange.of(0.525, 1), ValueRange.of(0.525, 1)),
            QualityAttribute.of(QualityAttributeId.GLASS_STATUS, ValueRange.of(0.0, 0.5025), ValueRange.of(0.0, 0.5025)),
            QualityAttribute.of(QualityAttributeId.BACKGROUND_UNIFORMITY, ValueRange.of(0.525, 1), ValueRange.of(0.505, 1))
    ));

    /**
     * Lookup by id over {@link #qualityAttributes}.
     */
    private static final QualityAttributeSet qualityAttributesDecorator = new QualityAttributeSet(qualityAttributes);

    /**
     * Private and empty, so the class is reached only through its static members.
     */
    private DefaultQualityAttributeRegistry() {
    }

    /**
     * Returns the registry entry for the given id, so every provider that asks for it shares the
     * same ranges. Declaration order matters here: qualityAttributes is declared before the
     * wrapper, so the wrapper is built over a filled set. Swapping the two declarations would hand
     * it null.
     */
    public static QualityAttribute findById(QualityAttributeId qualityAttributeId) {
        // If the lookup gives null, requireNonNull throws NullPointerException here. A missing id
        // therefore fails inside the caller's field initializer rather than later.
        return Objects.requireNonNull(qualityAttributesDecorator.findAttribute(qualityAttributeId));
    }
}
