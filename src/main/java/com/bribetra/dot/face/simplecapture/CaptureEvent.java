/*
 * Event sent from the simple-capture analyzer to the fragment, identified by a Type and optionally
 * carrying a detected face. The fragment reads the data of a CAPTURE event as a DetectedFace,
 * while READY and STOPPED are posted with the type-only factory.
 */
package com.bribetra.dot.face.simplecapture;

import com.bribetra.dot.capture.DetectedFaceImpl;
import com.bribetra.dot.core.event.Event;

public final class CaptureEvent extends Event<CaptureEvent.Type> {
  private CaptureEvent(com.bribetra.dot.face.simplecapture.CaptureEvent.Type type, DetectedFaceImpl data) {
    super(type, data);
  }

  private CaptureEvent(com.bribetra.dot.face.simplecapture.CaptureEvent.Type type) {
    super(type);
  }

  public static CaptureEvent of(com.bribetra.dot.face.simplecapture.CaptureEvent.Type type, DetectedFaceImpl data) {
    return new CaptureEvent(type, data);
  }

  public static CaptureEvent of(com.bribetra.dot.face.simplecapture.CaptureEvent.Type type) {
    return new CaptureEvent(type);
  }

  /**
   * READY is posted once the first frame has configured the analyzer; STOPPED is posted on the
   * first frame after an accepted stop request.
   */
  public static enum Type {
    CAPTURE,
    READY,
    STOPPED;
  }
}
