/*
 * Single constant FACE; no native value is attached.
 */
package com.bribetra.iface.enums;

/**
 * Kinds of tracked objects.
 */
public enum TrackType {
    FACE
}
