/*
 * Interface that declares no methods.
 */
package com.bribetra.dot.capture;

public interface CaptureCallback {
}
