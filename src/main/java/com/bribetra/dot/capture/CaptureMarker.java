/*
 * An empty interface; implementing it adds no methods or state.
 */
package com.bribetra.dot.capture;

public interface CaptureMarker {
}
