/*
 * Lists two scaling modes, CENTER_INSIDE and CENTER_CROP.
 */
package com.bribetra.dot.capture;

public enum ScaleType {
    CENTER_INSIDE,
    CENTER_CROP
}
