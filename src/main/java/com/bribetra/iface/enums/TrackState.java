/*
 * Three plain constants with no native number attached.
 */
package com.bribetra.iface.enums;

/**
 * State of a track after a frame: nothing held yet, followed, or lost.
 */
public enum TrackState {
    CLEAN, TRACKED, LOST
}
