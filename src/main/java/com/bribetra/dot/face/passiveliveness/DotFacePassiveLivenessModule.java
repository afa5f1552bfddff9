/*
 * Describes the passive liveness module to the surrounding module system. It reports a fixed
 * module id and one model bundle, made of two raw resources and a solver file name. It declares a
 * single dependency on the detection category and returns a fixed version string. Instances come
 * only from of(), and each instance builds its model and dependency lists once.
 */
package com.bribetra.dot.face.passiveliveness;

import androidx.annotation.NonNull;

import com.bribetra.dot.face.iface.IFaceModel;
import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.face.modules.DotFaceModuleId;

import java.util.Collections;
import java.util.List;

public class DotFacePassiveLivenessModule implements DotFaceModule {
    private final List<IFaceModel> iFaceModels;
    private final List<DotFaceModuleCategory> dependencies;

    private DotFacePassiveLivenessModule() {
        // Collections.singletonList gives an immutable one-element list, so callers of the getters
        // cannot add or remove models.
        iFaceModels = Collections.singletonList(IFaceModel.of(com.bribetra.dot.face.passiveliveness.R.raw.face_attribute_passive_liveness_nearby,
                com.bribetra.dot.face.passiveliveness.R.raw.face_attribute_passive_liveness_nearby_sha1,
                "face-attribute-passive-liveness-nearby.solver"));
        dependencies = Collections.singletonList(DotFaceModuleCategory.DETECTION);
    }

    @NonNull
    @Override
    public DotFaceModuleId getId() {
        return DotFaceModuleId.PASSIVE_LIVENESS;
    }

    @NonNull
    @Override
    public List<IFaceModel> getIFaceModels() {
        return iFaceModels;
    }

    @NonNull
    @Override
    public List<DotFaceModuleCategory> getDependencies() {
        return dependencies;
    }

    /**
     * @return Instance of {@link DotFacePassiveLivenessModule}.
     */
    @NonNull
    public static DotFacePassiveLivenessModule of() {
        return new DotFacePassiveLivenessModule();
    }

    @NonNull
    @Override
    public String getVersionName() {
        return "5.4.0";
    }
}
