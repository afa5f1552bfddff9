package com.bribetra.dot.face.modules;

/**
 * Sub-modules (sub-SDK) of Dot Face SDK are identified by <code>Id</code>.
 */
public enum DotFaceModuleId {

    /**
     * The module checking whether the background is uniform on evaluated image.
     */
    BACKGROUND_UNIFORMITY,

    /**
     * The balanced module for face detection.
     */
    DETECTION_BALANCED,

    /**
     * The fast module for face detection.
     */
    DETECTION_FAST,

    /**
     * The module used to evaluate the proximity of the images expression to a neutral expression.
     */
    EXPRESSION_NEUTRAL,

    /**
     * The module for eye gaze liveness.
     */
    EYE_GAZE_LIVENESS,

    /**
     * The module for passive liveness.
     */
    PASSIVE_LIVENESS,

    /**
     * A module for face verification.
     */
    VERIFICATION,

    /**
     * The trailing semicolon lets members be added after the constants.
     */
    ;

}
