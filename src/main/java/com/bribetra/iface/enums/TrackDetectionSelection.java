/*
 * One constant, LAST, for now; no native value is attached.
 */
package com.bribetra.iface.enums;

/**
 * Which of a track's detections to read.
 */
public enum TrackDetectionSelection {
    LAST
}
