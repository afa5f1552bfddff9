package com.bribetra.dot.face.modules;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A category of related modules are sub-SDK (module) of Dot Face SDK.
 *
 * @see DotFaceModuleId
 */
public enum DotFaceModuleCategory {

    /**
     * Module allowing detection the state of the background.
     */
    BACKGROUND_UNIFORMITY(Collections.singleton(DotFaceModuleId.BACKGROUND_UNIFORMITY)),

    /**
     * Modules allowing detection of the face, 'FAST' and 'BALANCED'.
     */
    DETECTION(new HashSet<DotFaceModuleId>() {{
        // This uses an anonymous HashSet subclass, and the set stays mutable, unlike the other
        // categories.
        add(DotFaceModuleId.DETECTION_FAST);
        add(DotFaceModuleId.DETECTION_BALANCED);
    }}),

    EXPRESSION_NEUTRAL(Collections.singleton(DotFaceModuleId.EXPRESSION_NEUTRAL)),

    EYE_GAZE_LIVENESS(Collections.singleton(DotFaceModuleId.EYE_GAZE_LIVENESS)),

    PASSIVE_LIVENESS(Collections.singleton(DotFaceModuleId.PASSIVE_LIVENESS)),

    VERIFICATION(Collections.singleton(DotFaceModuleId.VERIFICATION)),

    /**
     * Any category added later needs its own module set.
     */
    ;

    private final Set<DotFaceModuleId> modules;

    DotFaceModuleCategory(@NonNull final Set<DotFaceModuleId> modules) {
        this.modules = modules;
    }

    public @NonNull
    Set<DotFaceModuleId> getModules() {
        return modules;
    }
}
