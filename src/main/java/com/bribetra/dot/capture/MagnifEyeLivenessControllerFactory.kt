/*
 * Builds a liveness controller from a configuration. It assembles one frame processor for each
 * capture phase and wires them into a LivenessStateMachine. The distant phase uses the full set of
 * quality rules. The close-up phase uses only face presence and a size condition. The middle phase
 * uses the configured size bounds with face presence only. The configuration's optional region is
 * applied to the detection of all three phases, and when it is null no region is set on the rule
 * sets.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.DetectorFactory
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.commons.liveness.magnifeye.DefaultMagnifEyeLivenessController
import com.bribetra.dot.face.commons.liveness.magnifeye.ProtoContentFactoryOfFactory
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessResult
import com.bribetra.dot.image.BgrRawImage
import com.bribetra.dot.image.JpegImageFactory

object MagnifEyeLivenessControllerFactory {

    @JvmStatic
    fun createController(configuration: MagnifEyeLivenessControllerConfiguration): DefaultMagnifEyeLivenessController<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult> {
        val detectionNormalizedRectangle = configuration.detectionNormalizedRectangle
        // This is the strictest rule list, covering presence, size, contrast, brightness and
        // sharpness, and it is used only for the distant phase.
        val autoCaptureQualityRules = listOf(
            NoFaceRule.create(),
            MinimumFaceSizeCondition(0.43),
            SizeTooLargeRule.createStrict(),
            ContrastTooLowRule.create(),
            BrightnessTooLowRule.create(),
            BrightnessTooHighRule.create(),
            SharpnessTooLowRule.create()
        )

        val qualityRuleSet = QualityRuleSet.Builder(autoCaptureQualityRules).apply {
            detectionNormalizedRectangle?.let {
                setRegion(it)
            }
        }.build()

        // This calls a createController overload that takes a rule set, not this factory's own
        // configuration-based method.
        val faceAutoCaptureControllerForDistantPhase = createController(qualityRuleSet)

        // Rules used for the close-up phase
        val weakRules = listOf(
            NoFaceRule.create(),
            MinimumFaceSizeCondition(1.08)
        )

        val mediumDetectorRuleSet = QualityRuleSet.Builder(weakRules).apply {
            detectionNormalizedRectangle?.let { setRegion(it) }
        }.build()

        // The detector's size bounds, region and rules all come from the close-up rule set rather
        // than from the configuration.
        val autoCaptureImageProcessor = DetectorFactory.create(
            mediumDetectorRuleSet.minRatio,
            mediumDetectorRuleSet.maxRatio,
            mediumDetectorRuleSet.region,
            mediumDetectorRuleSet.rules
        )

        // The frame count and duration that must be met before capture also come from the close-up
        // rule set.
        val faceAutoCaptureControllerForCloseUpPhase = FaceCaptureProcessor(
            mediumDetectorRuleSet.minFrames,
            mediumDetectorRuleSet.durationMillis,
            autoCaptureImageProcessor,
            ImageProcessorCandidateComparator
        )

        val validators = listOf(
            NoFaceRule.create()
        )

        // The middle-phase detector is the only processor that uses the configuration's own size
        // ratios.
        val middlePhaseImageProcessor = DetectorFactory.create(
            configuration.minFaceSizeRatio,
            configuration.maxFaceSizeRatio,
            configuration.detectionNormalizedRectangle,
            validators
        )

        val compressedImageFactory = JpegImageFactory()
        val protoContentFactory = ProtoContentFactoryOfFactory.create()

        val livenessContext = LivenessStateMachine(
            faceAutoCaptureControllerForDistantPhase,
            faceAutoCaptureControllerForCloseUpPhase,
            middlePhaseImageProcessor,
            compressedImageFactory,
            protoContentFactory
        )

        // The state machine is wrapped in the default controller, which is what callers use.
        return DefaultMagnifEyeLivenessController(livenessContext)
    }
}
