/*
 * Immutable Java copy of one IFaceLib.IFACE_ConditionsInfo entry, with the same six fields in the
 * same order, all final and set once in the constructor. attributeId is a native number that
 * FaceAttributeId.of turns into a constant, or into null when no constant has it. raw tells
 * whether value came as the raw or the normalized reading.
 */
package com.bribetra.iface;

/**
 * One evaluated condition: whether it could be evaluated, the attribute's native id, its value and
 * the range that value must lie in.
 */
public class ConditionsInfo {

    private final boolean evaluated;

    private final int attributeId;

    private final float value;

    private final boolean raw;

    private final float rangeMin;

    private final float rangeMax;

    public ConditionsInfo(final boolean evaluated, final int attributeId, final float value, final boolean raw,
                          final float rangeMin, final float rangeMax) {
        this.evaluated = evaluated;
        this.attributeId = attributeId;
        this.value = value;
        this.raw = raw;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public float getValue() {
        return value;
    }

    public boolean isRaw() {
        return raw;
    }

    public float getRangeMin() {
        return rangeMin;
    }

    public float getRangeMax() {
        return rangeMax;
    }
}
