/*
 * FACE is 1 and BUFFER 2, the itemType IFACE_CreateItem takes; there is no reverse lookup.
 */
package com.bribetra.iface.enums;

/**
 * Kinds of engine items.
 */
public enum ItemType {

    FACE(1),
    BUFFER(2);

    private final int nativeValue;

    ItemType(final int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }
}
