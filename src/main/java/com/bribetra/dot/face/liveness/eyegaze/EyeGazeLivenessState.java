/*
 * Enum of outcomes for the face tracked during the eye-gaze check.
 */
package com.bribetra.dot.face.liveness.eyegaze;

/**
 * State of the tracked face during an eye-gaze check.
 */
public enum EyeGazeLivenessState {
  OK,
  NO_FACE,
  LOST_FACE,
  FACE_TOO_CLOSE,
  FACE_TOO_FAR,
  LOW_QUALITY_FACE
}
