/*
 * Single-method contract for producing a list of eye-gaze segments.
 */
package com.bribetra.dot.face.liveness.eyegaze;

import java.util.List;

/**
 * Makes the segments of an eye-gaze check.
 */
public interface SegmentsGenerator {

  List<Segment> generate(int segmentCount, int durationMillis);
}
