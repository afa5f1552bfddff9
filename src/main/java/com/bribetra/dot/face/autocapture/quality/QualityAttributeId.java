/*
 * Identifies each face quality that a QualityAttribute can pair with its target and strict
 * ValueRanges.
 */
package com.bribetra.dot.face.autocapture.quality;

/**
 * The face qualities an auto-capture step can check.
 */
public enum QualityAttributeId {
    LIGHT,
    FACE_CONFIDENCE,
    POSITION,
    PROXIMITY,
    YAW_ANGLE,
    PITCH_ANGLE,
    EYE_STATUS,
    MASK,
    MOUTH_STATUS,
    BRIGHTNESS,
    CONTRAST,
    SHADOW,
    SHARPNESS,
    UNIQUE_INTENSITY_LEVELS,
    GLASS_STATUS,
    BACKGROUND_UNIFORMITY
}
