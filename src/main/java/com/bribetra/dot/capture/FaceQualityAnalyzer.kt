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
 * to each WearablesReader.
 */
public class FaceQualityAnalyzer(
        private val iFaceAdapter: ConditionMessageProvider,
        private val conditionsEvaluator: ConditionsPredicate
) : FaceQualityProvider {

    /**
     * The default wiring reads messages from IFace and uses the all-conditions predicate.
     */
    constructor() : this(DefaultIFaceAdapter(), AllConditionsPredicate())

    /**
     * Reads every attribute and both wearables without any module check, unlike the query
     * overload, which checks modules for background uniformity, mask and neutral.
     */
    override fun assess(detectedFace: DetectedFace): FaceQuality {
        // Both readers wrap the same faceData; image quality, expression and head pose come from
        // the attribute reader, glasses and mask from the conditions reader.
        val attributeReader = FaceAttributeReader(detectedFace.faceData)
        val conditionReader = WearablesReader(detectedFace.faceData, iFaceAdapter, conditionsEvaluator)
        return FaceQuality.Builder()
                .imageQuality(FaceImageQuality.Builder()
                        .sharpness(attributeReader.getFaceAttribute(FaceAttributeId.SHARPNESS))
                        .brightness(attributeReader.getFaceAttribute(FaceAttributeId.BRIGHTNESS))
                        .contrast(attributeReader.getFaceAttribute(FaceAttributeId.CONTRAST))
                        .uniqueIntensityLevels(attributeReader.getFaceAttribute(FaceAttributeId.UNIQUE_INTENSITY_LEVELS))
                        .shadow(attributeReader.getFaceAttribute(FaceAttributeId.SHADOW))
                        .specularity(attributeReader.getFaceAttribute(FaceAttributeId.SPECULARITY))
                        .backgroundUniformity(attributeReader.getFaceAttribute(FaceAttributeId.BACKGROUND_UNIFORMITY))
                        .build())
                .headPose(HeadPose.Builder()
                        .roll(attributeReader.getHeadPoseAttribute(FaceAttributeId.ROLL_ANGLE))
                        .yaw(attributeReader.getHeadPoseAttribute(FaceAttributeId.YAW_ANGLE))
                        .pitch(attributeReader.getHeadPoseAttribute(FaceAttributeId.PITCH_ANGLE))
                        .build())
                .wearables(Wearables.Builder()
                        .glasses(conditionReader.glasses)
                        .mask(conditionReader.mask)
                        .build())
                .expression(Expression.Builder()
                        .eyes(EyesExpression.Builder()
                                .rightEye(attributeReader.getFaceAttribute(FaceAttributeId.EYE_STATUS_R))
                                .leftEye(attributeReader.getFaceAttribute(FaceAttributeId.EYE_STATUS_L))
                                .build())
                        .mouth(attributeReader.getFaceAttribute(FaceAttributeId.MOUTH_STATUS))
                        .neutral(attributeReader.getFaceAttribute(FaceAttributeId.EXPRESSION_NEUTRAL))
                        .build()).build()
    }

    /**
     * Only groups present in the query are set on the builder, and inside a group only the flagged
     * attributes are read, so absent groups and flags stay unset on the result.
     */
    override fun assess(detectedFace: DetectedFace, faceQualityQuery: FaceQualityQuery): FaceQuality {
        val attributeReader = FaceAttributeReader(detectedFace.faceData)
        val conditionReader = WearablesReader(detectedFace.faceData, iFaceAdapter, conditionsEvaluator)
        return FaceQuality.Builder()
                .apply {
                    faceQualityQuery.imageQuality?.let { imageQualityQuery ->
                        imageQuality(FaceImageQuality.Builder()
                                .apply {
                                    if (imageQualityQuery.isSharpness()) {
                                        sharpness(attributeReader.getFaceAttribute(FaceAttributeId.SHARPNESS))
                                    }

                                    if (imageQualityQuery.isBrightness()) {
                                        brightness(attributeReader.getFaceAttribute(FaceAttributeId.BRIGHTNESS))
                                    }

                                    if (imageQualityQuery.isContrast()) {
                                        contrast(attributeReader.getFaceAttribute(FaceAttributeId.CONTRAST))
                                    }

                                    if (imageQualityQuery.isUniqueIntensityLevels()) {
                                        uniqueIntensityLevels(attributeReader.getFaceAttribute(FaceAttributeId.UNIQUE_INTENSITY_LEVELS))
                                    }

                                    if (imageQualityQuery.isShadow()) {
                                        shadow(attributeReader.getFaceAttribute(FaceAttributeId.SHADOW))
                                    }

                                    if (imageQualityQuery.isSpecularity()) {
                                        specularity(attributeReader.getFaceAttribute(FaceAttributeId.SPECULARITY))
                                    }

                                    if (imageQualityQuery.isBackgroundUniformity()) {
                                        // Background uniformity is checked for its module category
                                        // only when it is requested here; the full assess reads it
                                        // without this check.
                                        ModuleCategoryChecks.requireActive(DotFaceModuleCategory.BACKGROUND_UNIFORMITY)

                                        backgroundUniformity(attributeReader.getFaceAttribute(FaceAttributeId.BACKGROUND_UNIFORMITY))
                                    }
                                }
                                .build())
                    }

                    faceQualityQuery.headPose?.let { headPoseQuery ->
                        headPose(HeadPose.Builder()
                                .apply {
                                    if (headPoseQuery.isRoll()) {
                                        roll(attributeReader.getHeadPoseAttribute(FaceAttributeId.ROLL_ANGLE))
                                    }

                                    if (headPoseQuery.isYaw()) {
                                        yaw(attributeReader.getHeadPoseAttribute(FaceAttributeId.YAW_ANGLE))
                                    }

                                    if (headPoseQuery.isPitch()) {
                                        pitch(attributeReader.getHeadPoseAttribute(FaceAttributeId.PITCH_ANGLE))
                                    }
                                }.build())
                    }

                    faceQualityQuery.wearables?.let { wearablesQuery ->
                        wearables(Wearables.Builder()
                                .apply {
                                    if (wearablesQuery.isGlasses()) {
                                        glasses(conditionReader.glasses)
                                    }

                                    if (wearablesQuery.isMask()) {
                                        // Mask evaluation needs the balanced detection module
                                        val id = DotFaceModuleId.DETECTION_BALANCED
                                        if (!DotFaceLibrary.getInstance().isModuleActive(id)) {
                                            throw IllegalStateException("Module: '$id' is not activated.")
                                        }

                                        mask(conditionReader.mask)
                                    }
                                }
                                .build())
                    }

                    faceQualityQuery.expression?.let { expressionQuery ->
                        expression(Expression.Builder()
                                .apply {
                                    // Eyes is a nested group: when it is null, no eyes builder is
                                    // created and mouth and neutral are still set from their own
                                    // flags.
                                    expressionQuery.eyes?.let { eyesQuery ->
                                        eyes(EyesExpression.Builder()
                                                .apply {
                                                    if (eyesQuery.isRightEye()) {
                                                        rightEye(attributeReader.getFaceAttribute(FaceAttributeId.EYE_STATUS_R))
                                                    }

                                                    if (eyesQuery.isLeftEye()) {
                                                        leftEye(attributeReader.getFaceAttribute(FaceAttributeId.EYE_STATUS_L))
                                                    }
                                                }
                                                .build())
                                    }

                                    if (expressionQuery.isMouth()) {
                                        mouth(attributeReader.getFaceAttribute(FaceAttributeId.MOUTH_STATUS))
                                    }

                                    if (expressionQuery.isNeutral()) {
                                        // Neutral expression needs its own module category; an
                                        // inactive category throws before any attribute is read,
                                        // so nothing is set for it.
                                        ModuleCategoryChecks.requireActive(DotFaceModuleCategory.EXPRESSION_NEUTRAL)

                                        neutral(attributeReader.getFaceAttribute(FaceAttributeId.EXPRESSION_NEUTRAL))
                                    }
                                }
                                .build())
                    }
                }
                .build()
    }
}
