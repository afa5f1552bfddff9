/*
 * Supplies face measurements for a detected face by reading the eye distance attribute score from
 * its analysis data and rounding it to a whole number.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;

import com.bribetra.dot.capture.FaceAnalysis;
import com.bribetra.dot.capture.FaceAspectsProvider;
import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.iface.IFaceException;
import com.bribetra.iface.enums.FaceAttributeId;

public final class FaceQualityAnalyzer implements FaceAspectsProvider {

    @NonNull
    @Override
    public final FaceAspects getFaceAspects(@NonNull DetectedFace face) {
        final FaceAnalysis faceData = face.getFaceData();

        // Eye distance falls back to 0 when the attribute cannot be evaluated
        float eyeDistance = 0;
        try {
            eyeDistance = faceData.getAttributeScore(FaceAttributeId.EYE_DISTANCE);
        } catch (IFaceException ignored) {
        }

        // Math.round adds one half and takes the floor, so a score of 41.5 becomes 42 and 41.4
        // becomes 41.
        final int roundedEyeDistance = Math.round(eyeDistance);

        return new FaceAspects.FaceAspectsBuilder()
                .setEyeDistance(roundedEyeDistance)
                .build();
    }
}
