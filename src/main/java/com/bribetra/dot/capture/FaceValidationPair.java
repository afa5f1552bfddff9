/*
 * Holds keypoints together with the measurements computed from them; getQualityScore returns the
 * measurements' weighted attribute score and throws a NullPointerException when the measurements
 * are null.
 */
package com.bribetra.dot.capture;

final public class FaceValidationPair {

    private FaceKeypoints input;
    private FaceMeasurements validation;

    public final FaceKeypoints getInput() {
        return input;
    }

    public final FaceMeasurements getValidation() {
        return validation;
    }

    public FaceValidationPair(FaceKeypoints input, FaceMeasurements validation) {
        this.input = input;
        this.validation = validation;
    }

    public final double getQualityScore() {
        return validation.getAttributeScore();
    }
}
