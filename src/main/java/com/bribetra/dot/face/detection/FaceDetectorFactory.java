/*
 * Static factory whose create method returns a new NativeFaceDetector on every call.
 */
package com.bribetra.dot.face.detection;

public final class FaceDetectorFactory {

    private FaceDetectorFactory() {
    }

    public static FaceDetector create() {
        return new NativeFaceDetector();
    }
}
