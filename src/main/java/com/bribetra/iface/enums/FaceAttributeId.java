/*
 * Maps attribute names to the engine's numbers 1 to 19, the attributeId used in IFaceLib's
 * attribute reads and in ConditionsInfo; of goes the other way.
 */
package com.bribetra.iface.enums;

/**
 * Face attributes the engine evaluates, by native id.
 */
public enum FaceAttributeId {

    FACE_CONFIDENCE(1),
    EYE_DISTANCE(2),
    BRIGHTNESS(3),
    CONTRAST(4),
    SHARPNESS(5),
    UNIQUE_INTENSITY_LEVELS(6),
    SHADOW(7),
    SPECULARITY(8),
    BACKGROUND_UNIFORMITY(9),
    YAW_ANGLE(10),
    PITCH_ANGLE(11),
    ROLL_ANGLE(12),
    EYE_STATUS_L(13),
    EYE_STATUS_R(14),
    MOUTH_STATUS(15),
    GLASS_STATUS(16),
    MASK(17),
    EXPRESSION_NEUTRAL(18),
    PASSIVE_LIVENESS_NEARBY(19);

    private final int nativeValue;

    FaceAttributeId(final int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }

    /**
     * The constant with the given native id, or null.
     */
    public static FaceAttributeId of(final int nativeValue) {
        // Linear scan over values(), which builds a fresh array on each call; 13 gives
        // EYE_STATUS_L, while 0 or 20 give null.
        for (final FaceAttributeId id : values()) {
            if (id.nativeValue == nativeValue) {
                return id;
            }
        }
        return null;
    }
}
