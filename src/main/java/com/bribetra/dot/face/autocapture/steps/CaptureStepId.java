/*
 * Names each capture step by the fully qualified name of the class that implements it. Each of the
 * eleven constants passes Class.getName() of its step class to the constructor, which stores it
 * for getCaptureStepName. Because the name comes from a class literal rather than a string, it
 * stays correct if a step class is renamed or moved.
 */
package com.bribetra.dot.face.autocapture.steps;

import com.bribetra.dot.capture.BackgroundUniformityCheck;
import com.bribetra.dot.capture.EyeStatusCheck;
import com.bribetra.dot.capture.FaceNotPresentInstruction;
import com.bribetra.dot.capture.GlassStatusInstruction;
import com.bribetra.dot.capture.LightingCaptureStep;
import com.bribetra.dot.capture.MaskInstruction;
import com.bribetra.dot.capture.MouthStatusInstruction;
import com.bribetra.dot.capture.PitchAngleStep;
import com.bribetra.dot.capture.PositionCheck;
import com.bribetra.dot.capture.ProximityInstruction;
import com.bribetra.dot.capture.YawInstruction;

public enum CaptureStepId {
    PRESENCE(FaceNotPresentInstruction.class.getName()),
    PROXIMITY(ProximityInstruction.class.getName()),
    POSITION(PositionCheck.class.getName()),
    BACKGROUND_UNIFORMITY(BackgroundUniformityCheck.class.getName()),
    PITCH_ANGLE(PitchAngleStep.class.getName()),
    YAW_ANGLE(YawInstruction.class.getName()),
    EYE_STATUS(EyeStatusCheck.class.getName()),
    GLASS_STATUS(GlassStatusInstruction.class.getName()),
    MASK(MaskInstruction.class.getName()),
    MOUTH_STATUS(MouthStatusInstruction.class.getName()),
    LIGHT(LightingCaptureStep.class.getName());
    private final String captureStepName;

    CaptureStepId(String captureStepName) {
        this.captureStepName = captureStepName;
    }

    /**
     * Returns a name such as "com.bribetra.dot.capture.LightingCaptureStep" for LIGHT.
     */
    public String getCaptureStepName() {
        // Returns the stored name unchanged; it is fixed when the enum class loads.
        return captureStepName;
    }
}
