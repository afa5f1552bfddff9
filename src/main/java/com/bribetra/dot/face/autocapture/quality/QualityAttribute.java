/*
 * Immutable pairing of a quality id with its two ranges, built only through of.
 */
package com.bribetra.dot.face.autocapture.quality;

import java.io.Serializable;

/**
 * A quality to check with its target range (reached to pass a step) and its strict range (kept
 * while later steps and the candidate selection run).
 */
public final class QualityAttribute implements Serializable {

    /**
     * The enum and ValueRange are Serializable as well, so the whole attribute can be serialized.
     */
    private final QualityAttributeId id;
    private final ValueRange targetRange;
    private final ValueRange strictRange;

    private QualityAttribute(final QualityAttributeId id, final ValueRange targetRange, final ValueRange strictRange) {
        this.id = id;
        this.targetRange = targetRange;
        this.strictRange = strictRange;
    }

    public static QualityAttribute of(final QualityAttributeId id, final ValueRange targetRange, final ValueRange strictRange) {
        return new QualityAttribute(id, targetRange, strictRange);
    }

    public QualityAttributeId getId() {
        return id;
    }

    public ValueRange getTargetRange() {
        return targetRange;
    }

    public ValueRange getStrictRange() {
        return strictRange;
    }

    @Override
    public String toString() {
        // Uses the id's and the ranges' own text forms, such as ValueRange{min=0.0, max=1.0}.
        return "QualityAttribute{id=" + id + ", targetRange=" + targetRange + ", strictRange=" + strictRange + "}";
    }
}
