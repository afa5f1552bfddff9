/*
 * Turns one detected face into a single face attribute value.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.dot.face.quality.FaceAttribute;

public interface FaceAttributeExtractor {
    FaceAttribute extractAttribute(DetectedFace detectedFace);
}
