/*
 * Describes the neutral-expression module with a fixed id, no model files, a single dependency on
 * the DETECTION category and a fixed version name. Instances hold no fields, so every instance
 * that of() returns answers the same way.
 */
package com.bribetra.dot.face.expressionneutral;

import androidx.annotation.NonNull;

import com.bribetra.dot.face.iface.IFaceModel;
import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.face.modules.DotFaceModuleId;

import java.util.Collections;
import java.util.List;

/**
 * Neutral-expression module (the smile liveness needs it): it ships no model (the face engine
 * measures the expression on the face it found) and needs the DETECTION category.
 */
public class DotFaceExpressionNeutralModule implements DotFaceModule {

    /**
     * Private, so of() is the only way to get an instance; each call returns a new one.
     */
    private DotFaceExpressionNeutralModule() {
    }

    @NonNull
    public static DotFaceExpressionNeutralModule of() {
        return new DotFaceExpressionNeutralModule();
    }

    @NonNull
    @Override
    public DotFaceModuleId getId() {
        return DotFaceModuleId.EXPRESSION_NEUTRAL;
    }

    @NonNull
    @Override
    public List<IFaceModel> getIFaceModels() {
        // Shared immutable empty list, so no files are deployed for this module and callers cannot
        // add to it.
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
