package com.bribetra.dot.capture;

import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.dot.face.quality.FaceQuality;
import com.bribetra.dot.face.quality.FaceQualityQuery;

/**
 * Interface to fetch face quality for a detected face
 */
@SuppressWarnings("unused")
public interface FaceQualityProvider {

    /**
     * @param face face to assess face quality for
     * @param query to specify which qualities we want to check
     * @return quality
     */
    FaceQuality assess(DetectedFace face, FaceQualityQuery query);

    /**
     * Assesses quality without a query.
     */
    FaceQuality assess(DetectedFace face);

}
