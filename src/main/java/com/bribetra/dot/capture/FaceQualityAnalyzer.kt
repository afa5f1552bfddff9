/*
 * Builds a FaceQuality for a detected face from two readers over its faceData: FaceAttributeReader
 * supplies numeric face and head-pose attributes, and FaceAttributeReader2 supplies the glasses
 * and mask results. Both readers are created anew on every assess call, so nothing carries over
 * between faces except the two constructor collaborators. The single-argument assess fills image
 * quality, head pose, wearables and expression in full. The query-based assess fills only the
 * sections whose query object is non-null, and within them only the flagged attributes. Only the
 * query path checks module activation, and only for background uniformity, mask and neutral
 * expression.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.DotFaceLibrary
import com.bribetra.dot.face.detection.DetectedFace
import com.bribetra.dot.face.modules.DotFaceModuleCategory
import com.bribetra.dot.face.modules.DotFaceModuleId
import com.bribetra.dot.face.quality.Expression
import com.bribetra.dot.face.quality.EyesExpression
import com.bribetra.dot.face.quality.FaceImageQuality
import com.bribetra.dot.face.quality.FaceQuality
import com.bribetra.dot.face.quality.FaceQualityQuery
import com.bribetra.dot.face.quality.HeadPose
import com.bribetra.dot.face.quality.Wearables
import com.bribetra.iface.enums.FaceAttributeId

/**
 * The adapter supplies condition messages and the predicate decides conditions; both are passed on
 * to each FaceAttributeReader2.
 */
public class FaceQualityAnalyzer(
        private val iFaceAdapter: ConditionMessageProvider,
        private val conditionsEvaluator: ConditionsPredicate
) : FaceQualityProvider {

    /**
     * Default wiring takes messages from IFace through DefaultIFaceAdapter and uses
     * AllConditionsPredicate as the predicate.
     */
    constructor() : this(DefaultIFaceAdapter(), AllConditionsPredicate())

    /**
     * Reads every attribute unconditionally and makes none of the module-activation checks that
     * the query overload makes before it reads background uniformity, mask or neutral expression.
     */
    override fun assess(detectedFace: DetectedFace): FaceQuality {
        val attributeReader = FaceAttributeReader(detectedFace.faceData)
        // Glasses and mask come from this second reader because they need the message provider and
        // the predicate, whereas the plain numeric attributes do not.
        val conditionReader = FaceAttributeReader2(detectedFace.faceData, iFaceAdapter, conditionsEvaluator)
        // Each section is built by its own nested builder and passed to the outer
        // FaceQualityBuilder before the final build.
        return FaceQuality.FaceQualityBuilder()
                .setImageQuality(FaceImageQuality.FaceImageQualityBuilder()
                        .setSharpness(attributeReader.getFaceAttribute(FaceAttributeId.SHARPNESS))
                        .setBrightness(attributeReader.getFaceAttribute(FaceAttributeId.BRIGHTNESS))
                        .setContrast(attributeReader.getFaceAttribute(FaceAttributeId.CONTRAST))
                        .setUniqueIntensityLevels(attributeReader.getFaceAttribute(FaceAttributeId.UNIQUE_INTENSITY_LEVELS))
                        .setShadow(attributeReader.getFaceAttribute(FaceAttributeId.SHADOW))
                        .setSpecularity(attributeReader.getFaceAttribute(FaceAttributeId.SPECULARITY))
                        .setBackgroundUniformity(attributeReader.getFaceAttribute(FaceAttributeId.BACKGROUND_UNIFORMITY))
                        .build())
                .setHeadPose(HeadPose.HeadPoseBuilder()
                        .setRoll(attributeReader.getHeadPoseAttribute(FaceAttributeId.ROLL_ANGLE))
                        .setYaw(attributeReader.getHeadPoseAttribute(FaceAttributeId.YAW_ANGLE))
                        .setPitch(attributeReader.getHeadPoseAttribute(FaceAttributeId.PITCH_ANGLE))
                        .build())
                .setWearables(Wearables.WearablesBuilder()
                        .setGlasses(conditionReader.getGlasses())
                        .setMask(conditionReader.getMask())
                        .build())
                .setExpression(Expression.ExpressionBuilder()
                        .setEyes(EyesExpression.EyesExpressionBuilder()
                                .setRightEye(attributeReader.getFaceAttribute(FaceAttributeId.EYE_STATUS_R))
                                .setLeftEye(attributeReader.getFaceAttribute(FaceAttributeId.EYE_STATUS_L))
                                .build())
                        .setMouth(attributeReader.getFaceAttribute(FaceAttributeId.MOUTH_STATUS))
                        .setNeutral(attributeReader.getFaceAttribute(FaceAttributeId.EXPRESSION_NEUTRAL))
                        .build()).build()
    }

    /**
     * Only requested data is read. For example, a query whose only non-null section is headPose,
     * with just roll set, reads ROLL_ANGLE alone, and the setters for image quality, wearables and
     * expression are never called.
     */
    override fun assess(detectedFace: DetectedFace, faceQualityQuery: FaceQualityQuery): FaceQuality {
        val attributeReader = FaceAttributeReader(detectedFace.faceData)
        val conditionReader = FaceAttributeReader2(detectedFace.faceData, iFaceAdapter, conditionsEvaluator)
        // apply makes the FaceQualityBuilder the receiver, so each conditional block below calls
        // its setter on that same builder.
        return FaceQuality.FaceQualityBuilder()
                .apply {
                    // A null imageQuality skips the whole section, so none of its attributes are
                    // read from faceData.
                    faceQualityQuery.imageQuality?.let { imageQualityQuery ->
                        setImageQuality(FaceImageQuality.FaceImageQualityBuilder()
                                .apply {
                                    // Each flag is tested on its own; an unset flag means that
                                    // attribute is neither read nor set on the builder.
                                    if (imageQualityQuery.isSharpness()) {
                                        setSharpness(attributeReader.getFaceAttribute(FaceAttributeId.SHARPNESS))
                                    }

                                    if (imageQualityQuery.isBrightness()) {
                                        setBrightness(attributeReader.getFaceAttribute(FaceAttributeId.BRIGHTNESS))
                                    }

                                    if (imageQualityQuery.isContrast()) {
                                        setContrast(attributeReader.getFaceAttribute(FaceAttributeId.CONTRAST))
                                    }

                                    if (imageQualityQuery.isUniqueIntensityLevels()) {
                                        setUniqueIntensityLevels(attributeReader.getFaceAttribute(FaceAttributeId.UNIQUE_INTENSITY_LEVELS))
                                    }

                                    if (imageQualityQuery.isShadow()) {
                                        setShadow(attributeReader.getFaceAttribute(FaceAttributeId.SHADOW))
                                    }

                                    if (imageQualityQuery.isSpecularity()) {
                                        setSpecularity(attributeReader.getFaceAttribute(FaceAttributeId.SPECULARITY))
                                    }

                                    if (imageQualityQuery.isBackgroundUniformity()) {
                                        // The module-category check runs only when background
                                        // uniformity is requested, so queries without that flag
                                        // work whether or not the module is active.
                                        ModuleCategoryChecks.requireActive(DotFaceModuleCategory.BACKGROUND_UNIFORMITY)

                                        setBackgroundUniformity(attributeReader.getFaceAttribute(FaceAttributeId.BACKGROUND_UNIFORMITY))
                                    }
                                }
                                .build())
                    }

                    // Head-pose angles use getHeadPoseAttribute rather than getFaceAttribute,
                    // matching the full assess overload.
                    faceQualityQuery.headPose?.let { headPoseQuery ->
                        setHeadPose(HeadPose.HeadPoseBuilder()
                                .apply {
                                    if (headPoseQuery.isRoll()) {
                                        setRoll(attributeReader.getHeadPoseAttribute(FaceAttributeId.ROLL_ANGLE))
                                    }

                                    if (headPoseQuery.isYaw()) {
                                        setYaw(attributeReader.getHeadPoseAttribute(FaceAttributeId.YAW_ANGLE))
                                    }

                                    if (headPoseQuery.isPitch()) {
                                        setPitch(attributeReader.getHeadPoseAttribute(FaceAttributeId.PITCH_ANGLE))
                                    }
                                }.build())
                    }

                    // Wearables are the only section read through conditionReader.
                    faceQualityQuery.wearables?.let { wearablesQuery ->
                        setWearables(Wearables.WearablesBuilder()
                                .apply {
                                    if (wearablesQuery.isGlasses()) {
                                        setGlasses(conditionReader.getGlasses())
                                    }

                                    // The module check below runs only when mask is requested, so
                                    // a glasses-only query never consults DotFaceLibrary.
                                    if (wearablesQuery.isMask()) {
                                        // Mask evaluation needs the balanced detection module
                                        val id = DotFaceModuleId.DETECTION_BALANCED
                                        // If the module is inactive, the IllegalStateException
                                        // names the module id. Glasses may already be set on the
                                        // inner builder by then, but the exception escapes assess,
                                        // so no partial FaceQuality is returned.
                                        if (!DotFaceLibrary.getInstance().isModuleActive(id)) {
                                            throw IllegalStateException("Module: '$id' is not activated.")
                                        }

                                        setMask(conditionReader.getMask())
                                    }
                                }
                                .build())
                    }

                    faceQualityQuery.expression?.let { expressionQuery ->
                        setExpression(Expression.ExpressionBuilder()
                                .apply {
                                    // A null eyes query skips both eye reads even when mouth or
                                    // neutral are requested, because those are tested separately
                                    // below.
                                    expressionQuery.eyes?.let { eyesQuery ->
                                        setEyes(EyesExpression.EyesExpressionBuilder()
                                                .apply {
                                                    if (eyesQuery.isRightEye()) {
                                                        setRightEye(attributeReader.getFaceAttribute(FaceAttributeId.EYE_STATUS_R))
                                                    }

                                                    if (eyesQuery.isLeftEye()) {
                                                        setLeftEye(attributeReader.getFaceAttribute(FaceAttributeId.EYE_STATUS_L))
                                                    }
                                                }
                                                .build())
                                    }

                                    // Mouth status is read without any module check, unlike
                                    // neutral expression below.
                                    if (expressionQuery.isMouth()) {
                                        setMouth(attributeReader.getFaceAttribute(FaceAttributeId.MOUTH_STATUS))
                                    }

                                    if (expressionQuery.isNeutral()) {
                                        // The EXPRESSION_NEUTRAL category must be active before
                                        // the neutral attribute is read. The check is skipped when
                                        // neutral is not requested.
                                        ModuleCategoryChecks.requireActive(DotFaceModuleCategory.EXPRESSION_NEUTRAL)

                                        setNeutral(attributeReader.getFaceAttribute(FaceAttributeId.EXPRESSION_NEUTRAL))
                                    }
                                }
                                .build())
                    }
                }
                .build()
    }
}
