/*
 * Describes the verification module with a fixed id, one model file to deploy, a dependency on
 * DETECTION and a fixed version name.
 */
package com.bribetra.dot.face.verification;

import androidx.annotation.NonNull;

import com.bribetra.dot.face.iface.IFaceModel;
import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.face.modules.DotFaceModuleId;

import java.util.Collections;
import java.util.List;

/**
 * Verification module: it ships the template extractor model and needs the DETECTION category
 * to be present as well.
 */
public class DotFaceVerificationModule implements DotFaceModule {
    /**
     * Built once per instance as an immutable singleton list, so getIFaceModels() returns the same
     * list on every call and callers cannot change it. The entry pairs the extractor's raw
     * resource with its digest resource and the file name it is written to.
     */
    private final List<IFaceModel> iFaceModels = Collections.singletonList(IFaceModel.of(R.raw.face_template_extractor,
            R.raw.face_template_extractor_sha1, "face-template-extractor.solver"));
    /**
     * Immutable single-element list, returned unchanged by getDependencies().
     */
    private final List<DotFaceModuleCategory> dependencies = Collections.singletonList(DotFaceModuleCategory.DETECTION);

    private DotFaceVerificationModule() {
    }

    /**
     * @return A new instance of {@link DotFaceVerificationModule}.
     */
    @NonNull
    public static DotFaceVerificationModule of() {
        return new DotFaceVerificationModule();
    }

    @NonNull
    @Override
    public DotFaceModuleId getId() {
        return DotFaceModuleId.VERIFICATION;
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

    @NonNull
    @Override
    public String getVersionName() {
        return "5.4.0";
    }
}
