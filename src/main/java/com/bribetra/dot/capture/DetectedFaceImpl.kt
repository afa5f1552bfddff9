/*
 * Implements a detected face on top of a face-analysis adapter. Confidence, the full frontal image
 * and the template come from the adapter. Aspects, quality and passive liveness go to injected
 * evaluators, which receive this face. Template creation and passive liveness first require their
 * module category to be active.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.detection.DetectedFace
import com.bribetra.dot.face.modules.DotFaceModuleCategory
import com.bribetra.dot.face.quality.FaceAspects
import com.bribetra.dot.face.quality.FaceAttribute
import com.bribetra.dot.face.quality.FaceQuality
import com.bribetra.dot.face.quality.FaceQualityQuery
import com.bribetra.dot.face.similarity.Template
import com.bribetra.dot.image.BgrRawImage
import com.bribetra.iface.enums.FaceAttributeId

class DetectedFaceImpl(
    faceAdapter: FaceAdapter,
    override val image: BgrRawImage,
    private val faceAspectsEvaluator: FaceAspectsProvider,
    private val faceQualityEvaluator: FaceQualityProvider,
    private val passiveLivenessEvaluator: FaceAttributeExtractor
) : DetectedFace {

    /**
     * The adapter is exposed unchanged, so evaluators that receive this face read the same
     * analysis back through it.
     */
    override val faceData: FaceAnalysis = faceAdapter

    /**
     * Built on first access only, so the verification check and template extraction run once; if
     * the initializer throws, the next access tries again.
     */
    private val lazyTemplate: Template by lazy {
        ModuleCategoryChecks.requireActive(DotFaceModuleCategory.VERIFICATION)
        val templateBytes = faceData.createTemplate()
        val templateInfo = faceData.getTemplateInfo(templateBytes)
        val templateFormatVersion = Template.Version2.of2(
            templateInfo.version.major,
            templateInfo.version.minor
        )
        Template.of(templateBytes, templateFormatVersion)
    }

    override val confidence: Double
        get() = faceData.getAttributeValue(FaceAttributeId.FACE_CONFIDENCE)


    override fun createFullFrontalImage(): BgrRawImage {
        return faceData.image
    }

    override fun createTemplate(): Template {
        return lazyTemplate
    }

    override fun evaluateFaceAspects(): FaceAspects {
        return faceAspectsEvaluator.getFaceAspects(this)
    }

    override fun evaluateFaceQuality(): FaceQuality {
        return faceQualityEvaluator.assess(this)
    }

    override fun evaluateFaceQuality(faceQualityQuery: FaceQualityQuery): FaceQuality {
        return faceQualityEvaluator.assess(this, faceQualityQuery)
    }

    override fun evaluatePassiveLiveness(): FaceAttribute {
        ModuleCategoryChecks.requireActive(DotFaceModuleCategory.PASSIVE_LIVENESS)
        // The evaluator's result may be null; if so, the non-null assertion throws a
        // NullPointerException.
        return passiveLivenessEvaluator.extractAttribute(this)!!
    }
}
