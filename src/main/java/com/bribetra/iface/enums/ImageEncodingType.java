/*
 * No constants yet; any added would get native values 0, 1, 2 in declaration order.
 */
package com.bribetra.iface.enums;

/**
 * Image encodings, by native value. None is named yet.
 */
public enum ImageEncodingType {
    ;

    public int getNativeValue() {
        return ordinal();
    }
}
