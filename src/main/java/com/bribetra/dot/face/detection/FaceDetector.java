package com.bribetra.dot.face.detection;

import com.bribetra.dot.face.image.FaceImage;

import java.util.List;

/**
 * Finds faces in a picture.
 *
 * @see FaceDetectorFactory
 */
public interface FaceDetector {

    /**
     * @param faceImage the picture, with the face size bounds to look for
     * @param maxFaces  the most faces to return
     * @return the faces found, possibly none
     */
    List<DetectedFace> detect(FaceImage faceImage, int maxFaces);
}
