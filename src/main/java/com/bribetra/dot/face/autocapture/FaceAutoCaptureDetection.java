package com.bribetra.dot.face.autocapture;

import com.bribetra.dot.face.commons.autocapture.DetectionPosition;
import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.dot.image.BgrRawImage;

import java.util.List;

/**
 * Wrapper for detected face.
 */
public final class FaceAutoCaptureDetection {

    /**
     * Fields are set once in the constructor. Instances come only from the two of() factories.
     */
    private final BgrRawImage bgrRawImage;
    private final DetectedFace detectedFace;
    private final DetectionPosition position;
    private final List<String> validatorIdentifiers;

    /**
     * Nothing passed in is null-checked or copied. Each factory argument is stored unchanged.
     */
    private FaceAutoCaptureDetection(BgrRawImage bgrRawImage, DetectedFace detectedFace, DetectionPosition position, List<String> validatorIdentifiers) {
        this.bgrRawImage = bgrRawImage;
        this.detectedFace = detectedFace;
        this.position = position;
        this.validatorIdentifiers = validatorIdentifiers;
    }

    /**
     * Creates {@link FaceAutoCaptureDetection} from {@link Detector.Result}.
     *
     * @param result {@link Detector.Result} of the detector
     * @return {@link FaceAutoCaptureDetection} instance
     */
    public static FaceAutoCaptureDetection of(Detector.Result result) {
        // Unpacks one detector result. The image, face, position and validator identifiers all
        // come from the single result passed in.
        return new FaceAutoCaptureDetection(
                result.getImage(),
                result.getFrameParameters().getDetectedFace(),
                result.getFrameParameters().getDetectionPosition(),
                result.getValidatorIdentifiers()
        );
    }

    /**
     * Creates {@link FaceAutoCaptureDetection} with given parameters.
     *
     * @param bgrRawImage          {@link BgrRawImage} image containing captured face
     * @param detectedFace         {@link DetectedFace} detection of the face
     * @param position             {@link DetectionPosition} of the face
     * @param validatorIdentifiers list of validator identifiers
     * @return {@link FaceAutoCaptureDetection} instance
     */
    public static FaceAutoCaptureDetection of(BgrRawImage bgrRawImage, DetectedFace detectedFace, DetectionPosition position, List<String> validatorIdentifiers) {
        // For callers that already hold the parts. The arguments are stored as given, with no
        // validation.
        return new FaceAutoCaptureDetection(bgrRawImage, detectedFace, position, validatorIdentifiers);
    }

    /**
     * Gets image containing captured face.
     *
     * @return captured image
     */
    public BgrRawImage getBgrRawImage() {
        return bgrRawImage;
    }

    /**
     * Gets {@link DetectedFace} contains information about geometry of detected face.
     *
     * @return detection of the face
     */
    public DetectedFace getDetectedFace() {
        return detectedFace;
    }

    /**
     * Gets {@link DetectionPosition} contains information about position of detected face in frame.
     *
     * @return position of the face
     */
    public DetectionPosition getPosition() {
        return position;
    }

    /**
     * Gets list of validator identifiers.
     *
     * @return validator identifiers
     */
    public List<String> getValidatorIdentifiers() {
        // Returns the stored list itself, not a copy.
        return validatorIdentifiers;
    }

    @Override
    public String toString() {
        return "FaceAutoCaptureDetection{\n" +
                "bgrRawImage=" + bgrRawImage +
                ",\ndetectedFace=" + detectedFace +
                ",\nposition=" + position +
                ",\nvalidatorIdentifiers=" + validatorIdentifiers +
                ",\n}";
    }

}
