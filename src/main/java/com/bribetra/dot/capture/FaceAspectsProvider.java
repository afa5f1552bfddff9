/*
 * Supplies the face aspects computed for a detected face.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.dot.face.quality.FaceAspects;

public interface FaceAspectsProvider {
    FaceAspects getFaceAspects(DetectedFace face);
}
