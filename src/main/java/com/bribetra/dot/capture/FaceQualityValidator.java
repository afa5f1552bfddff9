/*
 * Turns face keypoints into a FaceMeasurements snapshot. validate branches on the photo's crop
 * mode. Each branch computes a center-distance score, an eye-distance scale against a target of
 * 19% of the shorter side, and a proximity score that weights the eye term 7 and the center term
 * 3. buildValidation then reads the iface attributes and the weighted attribute score into the
 * builder. An IFaceException in validate yields null, while one during attribute reading only
 * leaves the remaining values at their defaults.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.core.Logger;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.image.ImageSize;
import com.bribetra.iface.IFaceException;
import com.bribetra.iface.enums.FaceAttributeId;

import java.util.Set;

/**
 * Utility class that holds validation code
 */
public final class FaceQualityValidator {

    private static final String logTag = "dot-face:".concat("k2");

    /**
     * Built once at class load from the positive-weight descriptors and shared by every call; its
     * result becomes the attribute score, which FaceValidationPair reports as the quality score.
     */
    private static final FaceAttributeScorer scorer = new FaceAttributeScorer(FaceAttributeDescriptors.getWeightedDescriptors());

    public static FaceMeasurements validate(FaceKeypoints proximity, Set<QualityAttribute> requestedQualityAttributes) {


        try {


            final double distanceScore;
            final double eyeDistanceScale;
            final double proximityScore;

            switch (proximity.getPhoto().getCropMode()) {
                case CENTER_CROP:
                    return validateCenterCrop(proximity, requestedQualityAttributes);

                case CENTER_INSIDE:
                    ImageSize photoSize = proximity.getPhoto().getSize();
                    // The target is 19% of the shorter photo side, truncated to int: a 640x480
                    // photo gives (int)(480*0.19) = 91 pixels.
                    int targetEyeDistance = (int) (Math.min(photoSize.getWidth(), photoSize.getHeight()) * 0.19F);

                    distanceScore = ScoreNormalizer.normalizeDistanceFromCenter(proximity.getFaceCenter(), photoSize);
                    eyeDistanceScale = ScoreNormalizer.normalizeEyeDistance(proximity.getEyeDistance(), targetEyeDistance);

                    // With distanceScore 0.2 and eyeDistanceScale 0.1 the terms are 0.8*3 = 2.4
                    // and 0.9*7 = 6.3, so proximity is (2.4+6.3)/10 = 0.87; abs makes a negative
                    // scale count the same as a positive one.
                    double centerDistanceTerm = (1 - distanceScore) * 3.0;
                    double eyeDistanceTerm = (1 - Math.abs(eyeDistanceScale)) * 7.0;

                    proximityScore = (centerDistanceTerm + eyeDistanceTerm) / 10.0;

                    // Face confidence is divided by 10000 before it is stored as confidence and
                    // used in the combined quality score.
                    return buildValidation(proximity, requestedQualityAttributes, distanceScore, eyeDistanceScale, proximityScore, proximity.getFace().getAttribute(FaceAttributeId.FACE_CONFIDENCE) / 10000.0);

                default:
                    throw new IllegalArgumentException("Unknown scale type");
            }
        } catch (IFaceException e) {
            // Logged and mapped to null; FaceValidator's task then skips its listener.
            Logger.e(logTag, "Unable to validate face.", e);
            return null;
        }

    }

    private static FaceMeasurements validateCenterCrop(FaceKeypoints proximity, Set<QualityAttribute> requestedQualityAttributes) {

        CapturedPhoto capturedPhoto = proximity.getPhoto();

        int targetWidth;
        int targetHeight;

        // For a photo rotated by 90 or 270 degrees, the region's width and height are swapped, so
        // the target size is taken in the rotated orientation.
        if (capturedPhoto.getRotation() == 90 || capturedPhoto.getRotation() == 270) {
            targetWidth = capturedPhoto.getRegion().calculateHeight();
            targetHeight = capturedPhoto.getRegion().calculateWidth();
        } else {
            targetWidth = capturedPhoto.getRegion().calculateWidth();
            targetHeight = capturedPhoto.getRegion().calculateHeight();
        }

        ImageSize targetSize = ImageSize.of(targetWidth, targetHeight);
        ImageSize photoSize = proximity.getPhoto().getSize();

        // Unlike CENTER_INSIDE, the 19% target comes from the region rather than from the whole
        // photo, while the center distance is still measured against the full photo size.
        int targetEyeDistance = (int) (Math.min(targetSize.getWidth(), targetSize.getHeight()) * 0.19F);
        double distanceScore = ScoreNormalizer.normalizeDistanceFromCenter(proximity.getFaceCenter(), photoSize);
        // Eye distance is multiplied by the photo scale and truncated to int before it is
        // normalized, whereas CENTER_INSIDE passes it unscaled.
        double scaledEyeDistance = proximity.getEyeDistance() * proximity.getPhoto().getScale();
        double eyeDistanceScale = ScoreNormalizer.normalizeEyeDistance((int) scaledEyeDistance, targetEyeDistance);
        double proximityScore = ((1 - Math.abs(eyeDistanceScale)) * 7.0 + (1 - distanceScore) * 3.0) / 10.0;

        return buildValidation(proximity, requestedQualityAttributes, distanceScore, eyeDistanceScale, proximityScore, proximity.getFace().getAttribute(FaceAttributeId.FACE_CONFIDENCE) / 10000.0);
    }

    private static FaceMeasurements buildValidation(FaceKeypoints proximity, Set<QualityAttribute> requestedQualityAttributes, double distanceScore, double eyeDistanceScale, double proximityScore, double confidence) {

        FaceAdapter faceAdapter = new FaceAdapter(proximity.getFace());
        // The plain doubles stay 0 and the boxed pitch, yaw, glass status and background
        // uniformity stay null when they are not read, so null also marks them as not requested.
        double exposure = 0, contrast = 0, sharpness = 0, noise = 0, focus = 0, quality = 0, eyeLeft = 0, eyeRight = 0;
        Double glassStatus = null, yaw = null, pitch = null;
        double mask = 0, mouth = 0;
        Double backgroundUniformity = null;
        // stays 0 when any attribute cannot be read
        double normalizedIVS = 0;

        try {
            exposure = faceAdapter.getAttributeValue(FaceAttributeId.BRIGHTNESS);
            sharpness = faceAdapter.getAttributeValue(FaceAttributeId.SHARPNESS);
            noise = faceAdapter.getAttributeValue(FaceAttributeId.SHADOW);
            quality = ScoreNormalizer.normalizeCombinedScore(confidence, noise);
            contrast = faceAdapter.getAttributeValue(FaceAttributeId.CONTRAST);
            focus = faceAdapter.getAttributeValue(FaceAttributeId.UNIQUE_INTENSITY_LEVELS);
            QualityAttributeSet qualityAttributeSet = new QualityAttributeSet(requestedQualityAttributes);

            // Pitch, yaw, mask, glass status and background uniformity are read only when the
            // caller requested that quality attribute; pitch and yaw use the attribute score, the
            // others the attribute value.
            if (qualityAttributeSet.findAttribute(QualityAttributeId.PITCH_ANGLE) != null) {
                pitch = (double) faceAdapter.getAttributeScore(FaceAttributeId.PITCH_ANGLE);
            }
            if (qualityAttributeSet.findAttribute(QualityAttributeId.YAW_ANGLE) != null) {
                yaw = (double) faceAdapter.getAttributeScore(FaceAttributeId.YAW_ANGLE);
            }
            if (qualityAttributeSet.findAttribute(QualityAttributeId.MASK) != null) {
                mask = faceAdapter.getAttributeValue(FaceAttributeId.MASK);
            }
            mouth = faceAdapter.getAttributeValue(FaceAttributeId.MOUTH_STATUS);
            eyeLeft = faceAdapter.getAttributeValue(FaceAttributeId.EYE_STATUS_L);
            eyeRight = faceAdapter.getAttributeValue(FaceAttributeId.EYE_STATUS_R);

            if (qualityAttributeSet.findAttribute(QualityAttributeId.GLASS_STATUS) != null) {
                glassStatus = faceAdapter.getAttributeValue(FaceAttributeId.GLASS_STATUS);
            }
            if (qualityAttributeSet.findAttribute(QualityAttributeId.BACKGROUND_UNIFORMITY) != null) {
                backgroundUniformity = faceAdapter.getAttributeValue(FaceAttributeId.BACKGROUND_UNIFORMITY);
            }
            normalizedIVS = scorer.calculateScore(proximity.getFace());
        } catch (IFaceException e) {
            // Only a warning: the measurements are still built from whatever values were read
            // before the failure.
            Logger.w(logTag, "Unable to get face attribute.", e);
        }


        // Eye status takes the lower of the two eye values, so the weaker eye decides it.
        return new FaceMeasurements.Builder()
                .keypoints(proximity)
                .confidence(confidence)
                .attributeScore(normalizedIVS)
                .quality(quality)
                .proximity(proximityScore)
                .centerDistance(distanceScore)
                .eyeDistanceScale(eyeDistanceScale)
                .brightness(exposure)
                .contrast(contrast)
                .uniqueIntensityLevels(focus)
                .sharpness(sharpness)
                .shadow(noise)
                .pitchAngle(pitch)
                .yawAngle(yaw)
                .eyeStatus(Math.min(eyeLeft, eyeRight)).mask(mask).mouthStatus(mouth).glassStatus(glassStatus).backgroundUniformity(backgroundUniformity)
                .build();

    }

}
