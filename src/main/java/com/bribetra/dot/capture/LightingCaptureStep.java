/*
 * Auto-capture step that passes only when the light quality and every supplied lighting attribute
 * fall inside their target ranges. The constructor checks each attribute's id, evaluate builds a
 * fresh step carrying the result, and the quality is also exposed as a 0 to 100 score through
 * getDuration. Brightness, contrast, shadow, sharpness and unique intensity attributes may be
 * null, which drops their check.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.face.autocapture.quality.ValueRange;

public final class LightingCaptureStep extends AutoCaptureInstruction {

    /**
     * The light and face confidence attributes are dereferenced in the constructor, so they cannot
     * be null; the other five are optional.
     */
    private final QualityAttribute faceConfidenceAttribute;
    private final QualityAttribute lightAttribute;
    private final QualityAttribute brightnessAttribute;
    private final QualityAttribute contrastAttribute;
    private final QualityAttribute shadowAttribute;
    private final QualityAttribute sharpnessAttribute;
    private final QualityAttribute uniqueIntensityAttribute;
    /**
     * Quality times 100, set only on steps returned by evaluate; zero on a newly constructed step.
     */
    private int lightingScore;
    /**
     * Copied unchanged into every evaluated step; nothing in this class changes it.
     */
    private int outlineColor = R.color.dot_face_auto_capture_circle_outline;

    public LightingCaptureStep(
            QualityAttribute lightAttribute,
            QualityAttribute faceConfidenceAttribute,
            QualityAttribute brightnessAttribute,
            QualityAttribute contrastAttribute,
            QualityAttribute shadowAttribute,
            QualityAttribute sharpnessAttribute,
            QualityAttribute uniqueIntensityAttribute) {

        // Each id check rejects an attribute passed in the wrong position, since all seven
        // parameters share one type.
        if (lightAttribute.getId() != QualityAttributeId.LIGHT) {
            throw new IllegalArgumentException("Unexpected argument " + lightAttribute.getId());
        }

        if (faceConfidenceAttribute.getId() != QualityAttributeId.FACE_CONFIDENCE) {
            throw new IllegalArgumentException("Unexpected argument " + faceConfidenceAttribute.getId());
        }

        if (brightnessAttribute != null) {
            if (brightnessAttribute.getId() != QualityAttributeId.BRIGHTNESS) {
                throw new IllegalArgumentException("Unexpected argument " + brightnessAttribute.getId());
            }
        }

        if (contrastAttribute != null) {
            if (contrastAttribute.getId() != QualityAttributeId.CONTRAST) {
                throw new IllegalArgumentException("Unexpected argument " + contrastAttribute.getId());
            }
        }

        if (shadowAttribute != null) {
            if (shadowAttribute.getId() != QualityAttributeId.SHADOW) {
                throw new IllegalArgumentException("Unexpected argument " + shadowAttribute.getId());
            }
        }

        if (sharpnessAttribute != null) {
            if (sharpnessAttribute.getId() != QualityAttributeId.SHARPNESS) {
                throw new IllegalArgumentException("Unexpected argument " + sharpnessAttribute.getId());
            }
        }

        if (uniqueIntensityAttribute != null) {
            if (uniqueIntensityAttribute.getId() != QualityAttributeId.UNIQUE_INTENSITY_LEVELS) {
                throw new IllegalArgumentException("Unexpected argument " + uniqueIntensityAttribute.getId());
            }
        }


        this.lightAttribute = lightAttribute;
        this.faceConfidenceAttribute = faceConfidenceAttribute;
        this.brightnessAttribute = brightnessAttribute;
        this.contrastAttribute = contrastAttribute;
        this.shadowAttribute = shadowAttribute;
        this.sharpnessAttribute = sharpnessAttribute;
        this.uniqueIntensityAttribute = uniqueIntensityAttribute;
    }

    @Override
    public int getIconRes() {
        return R.drawable.face_auto_capture_instruction_background;
    }

    @Override
    public int getTextColor() {
        return R.color.dot_face_auto_capture_instruction_text;
    }

    @Override
    public Integer getOutlineColorRes() {
        return  this.outlineColor;
    }

    @Override
    public Integer getMessageRes() {
        // The same message whatever failed, unlike PitchAngleStep, which picks a message by
        // direction.
        return R.string.dot_face_auto_capture_instruction_lighting;
    }

    @Override
    public int getDuration() {
        // Returns the lighting score rather than a time.
        return lightingScore;
    }

    @Override
    public AutoCaptureInstruction evaluate(FaceMeasurements measurements) {
        // The checks short-circuit left to right, so once one attribute is out of range the rest
        // are not resolved; a null attribute counts as in range.
        boolean inTargetRange = lightAttribute.getTargetRange().resolveStatus(measurements.getQuality()) == ValueRange.Status.IN_RANGE
                &&
                (faceConfidenceAttribute == null ? true :
                        faceConfidenceAttribute.getTargetRange().resolveStatus(measurements.getConfidence()) == ValueRange.Status.IN_RANGE)
                &&
                (brightnessAttribute == null ? true :
                        brightnessAttribute.getTargetRange().resolveStatus(measurements.getBrightness()) == ValueRange.Status.IN_RANGE)
                &&
                (contrastAttribute == null ? true :
                        contrastAttribute.getTargetRange().resolveStatus(measurements.getContrast()) == ValueRange.Status.IN_RANGE)
                &&
                (shadowAttribute == null ? true :
                        shadowAttribute.getTargetRange().resolveStatus(measurements.getShadow()) == ValueRange.Status.IN_RANGE)
                &&
                (sharpnessAttribute == null ? true : sharpnessAttribute.getTargetRange().resolveStatus(measurements.getImageSharpness()) == ValueRange.Status.IN_RANGE)
                &&
                (uniqueIntensityAttribute == null ? true : uniqueIntensityAttribute.getTargetRange().resolveStatus(measurements.getUniqueIntensityLevels()) == ValueRange.Status.IN_RANGE);


        // A new step is returned each time, so this instance's result fields stay untouched and
        // CaptureSequencer replaces its list entry with the returned step.
        final LightingCaptureStep step = new LightingCaptureStep(
                lightAttribute,
                faceConfidenceAttribute,
                brightnessAttribute,
                contrastAttribute,
                shadowAttribute,
                sharpnessAttribute,
                uniqueIntensityAttribute);
        // The cast truncates, so a quality of 0.737 gives 73.
        step.lightingScore = (int)(measurements.getQuality() * 100);
        step.outlineColor = this.outlineColor;
        step.inTargetRange = inTargetRange;
        // Strict range equals target range here, so in CaptureSequencer a passed lighting step is
        // reverted as soon as any attribute leaves its target range.
        step.inStrictRange = inTargetRange;
        return step;

    }
}
