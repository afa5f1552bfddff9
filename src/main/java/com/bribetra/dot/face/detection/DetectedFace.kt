package com.bribetra.dot.face.detection

import com.bribetra.dot.capture.FaceAnalysis
import com.bribetra.dot.face.quality.FaceAspects
import com.bribetra.dot.face.quality.FaceAttribute
import com.bribetra.dot.face.quality.FaceQuality
import com.bribetra.dot.face.quality.FaceQualityQuery
import com.bribetra.dot.face.similarity.Template
import com.bribetra.dot.image.BgrRawImage

/**
 * Detected face. It contains the data needed to create a similarity template,
 * evaluate quality, liveness or other face attribute.
 *
 * @see FaceDetector
 */
interface DetectedFace {

    /**
     * The face data.
     */
    val faceData: FaceAnalysis

    /**
     * The confidence value of the detection evaluated by face detection algorithm.
     */
    val confidence: Double

    /**
     * The image that was used for the face detection.
     */
    val image: BgrRawImage

    /**
     * Evaluates the face quality.
     *
     * @return Face quality.
     */
    fun evaluateFaceQuality(): FaceQuality

    /**
     * Creates a cropped image of the face.
     */
    fun createFullFrontalImage(): BgrRawImage

    /**
     * Creates a similarity template for the face verification or identification.
     */
    fun createTemplate(): Template

    /**
     * Evaluates aspects of the face.
     */
    fun evaluateFaceAspects(): FaceAspects

    /**
     * Evaluates the face liveness based on the passive liveness analysis algorithm.
     */
    fun evaluatePassiveLiveness(): FaceAttribute

    /**
     * Evaluates the face quality for the given query.
     *
     * @return Face quality.
     */
    fun evaluateFaceQuality(faceQualityQuery: FaceQualityQuery): FaceQuality
}
