/*
 * Immutable, serializable step value, built only through of(), which stores the corner and
 * duration as given. Both fields are an enum and an int, and both serialize directly.
 */
package com.bribetra.dot.face.liveness.eyegaze;

import java.io.Serializable;

/**
 * One step of the eye-gaze check: the screen corner the object moves to and how long the move
 * takes.
 */
public final class Segment implements Serializable {

  /**
   * Screen corners; the names match {@link com.bribetra.dot.capture.PositionTarget}'s.
   */
  public enum Corner {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
  }

  private final Corner targetCorner;

  /**
   * Not checked, so a zero or negative duration passes through unchanged.
   */
  private final int durationMillis;

  private Segment(final Corner targetCorner, final int durationMillis) {
    this.targetCorner = targetCorner;
    this.durationMillis = durationMillis;
  }

  public static Segment of(final Corner targetCorner, final int durationMillis) {
    return new Segment(targetCorner, durationMillis);
  }

  public Corner getTargetCorner() {
    return targetCorner;
  }

  public int getDurationMillis() {
    return durationMillis;
  }

  /**
   * For example, of(Corner.TOP_LEFT, 500) prints as "Segment{TOP_LEFT, 500 ms}".
   */
  @Override
  public String toString() {
    return "Segment{" + targetCorner + ", " + durationMillis + " ms}";
  }
}
