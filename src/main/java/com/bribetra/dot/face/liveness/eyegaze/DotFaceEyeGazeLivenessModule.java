/*
 * Describes the eye-gaze liveness module with a fixed id, no model files, a single dependency on
 * DETECTION and a fixed version name. Every instance answers the same way, since it holds no
 * fields.
 */
package com.bribetra.dot.face.liveness.eyegaze;

import androidx.annotation.NonNull;

import com.bribetra.dot.face.iface.IFaceModel;
import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.face.modules.DotFaceModuleId;

import java.util.Collections;
import java.util.List;

/**
 * Eye-gaze liveness module: it ships no model (the face engine's tracking does the work) and
 * needs the DETECTION category.
 */
public class DotFaceEyeGazeLivenessModule implements DotFaceModule {

    /**
     * Private, so instances come only from of(), which returns a new one on each call.
     */
    private DotFaceEyeGazeLivenessModule() {
    }

    @NonNull
    public static DotFaceEyeGazeLivenessModule of() {
        return new DotFaceEyeGazeLivenessModule();
    }

    @NonNull
    @Override
    public DotFaceModuleId getId() {
        return DotFaceModuleId.EYE_GAZE_LIVENESS;
    }

    @NonNull
    @Override
    public List<IFaceModel> getIFaceModels() {
        // Immutable shared empty list, so no files are deployed for this module.
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<DotFaceModuleCategory> getDependencies() {
        return Collections.singletonList(DotFaceModuleCategory.DETECTION);
    }

    @NonNull
    @Override
    public String getVersionName() {
        return "5.4.0";
    }
}
