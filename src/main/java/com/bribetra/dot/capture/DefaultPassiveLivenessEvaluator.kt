/*
 * Reads the passive liveness attribute of a detected face by wrapping its face data in a
 * FaceAttributeReader2 built with this evaluator's message provider and conditions predicate.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.detection.DetectedFace
import com.bribetra.dot.face.quality.FaceAttribute

internal class DefaultPassiveLivenessEvaluator(
    private val faceAdapter: ConditionMessageProvider = DefaultIFaceAdapter(),
    private val conditionsEvaluator: ConditionsPredicate = AllConditionsPredicate()
) : FaceAttributeExtractor {

    override fun extractAttribute(detectedFace: DetectedFace): FaceAttribute? {
        val faceQualityExtractor = FaceAttributeReader2(detectedFace.faceData, faceAdapter, conditionsEvaluator)
        return faceQualityExtractor.getPassiveLivenessNearby()
    }
}
