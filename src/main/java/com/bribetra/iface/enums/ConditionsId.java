/*
 * Each constant's native id is the int IFACE_GetConditionsString takes; there is no lookup from
 * number back to constant.
 */
package com.bribetra.iface.enums;

/**
 * Named sets of conditions an attribute's evaluation rests on.
 */
public enum ConditionsId {

    IFACE_CONDITIONS_ID_GLASS_STATUS(1),
    IFACE_CONDITIONS_ID_MASK(2),
    IFACE_CONDITIONS_ID_PASSIVE_LIVENESS_NEARBY(3);

    private final int nativeValue;

    ConditionsId(final int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }
}
