/*
 * Reads the mask, nearby passive liveness and glasses attributes for one analysed face. Each
 * getter first asks conditionsEvaluator whether the preconditions described by the matching
 * condition message hold for this face. It then wraps the raw attribute value together with that
 * flag. An IFaceException from either step makes the getter return null instead of propagating.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.quality.FaceAttribute
import com.bribetra.dot.face.quality.Glasses
import com.bribetra.iface.IFaceException
import com.bribetra.iface.enums.ConditionsId
import com.bribetra.iface.enums.FaceAttributeId

internal class FaceAttributeReader2(
    private val faceAdapter: FaceAnalysis,
    private val iFaceAdapter: ConditionMessageProvider,
    private val conditionsEvaluator: ConditionsPredicate
) {
    fun getMask(): FaceAttribute? =
        try {
            val preconditionsMet = conditionsEvaluator.evaluate(
                faceAdapter,
                iFaceAdapter.getMessage(ConditionsId.IFACE_CONDITIONS_ID_MASK))
            // The attribute is built even when preconditionsMet is false; the flag goes into
            // FaceAttribute.of alongside the value.
            FaceAttribute.of(
                faceAdapter.getAttributeValue(FaceAttributeId.MASK),
                preconditionsMet)
        } catch (e: IFaceException) {
            null
        }

    fun getPassiveLivenessNearby(): FaceAttribute? =
        try {
            val preconditionsMet = conditionsEvaluator.evaluate(
                faceAdapter,
                iFaceAdapter.getMessage(ConditionsId.IFACE_CONDITIONS_ID_PASSIVE_LIVENESS_NEARBY))
            FaceAttribute.of(
                faceAdapter.getAttributeValue(FaceAttributeId.PASSIVE_LIVENESS_NEARBY),
                preconditionsMet)
        } catch (e: IFaceException) {
            null
        }

    /**
     * Unlike the other getters this one declares no return type; it is Glasses? as inferred from
     * Glasses.of and the null branch.
     */
    fun getGlasses() =
        try {
            val preconditionsMet = conditionsEvaluator.evaluate(
                faceAdapter,
                iFaceAdapter.getMessage(ConditionsId.IFACE_CONDITIONS_ID_GLASS_STATUS))
            Glasses.of(
                faceAdapter.getAttributeValue(FaceAttributeId.GLASS_STATUS),
                preconditionsMet)
        } catch (e: IFaceException) {
            null
        }
}
