/*
 * Describes the fast face-detection module to the module system: a fixed id, six model entries, no
 * dependencies and a fixed version string. Each entry gives IFaceModel.of a raw resource id, the
 * matching _sha1 resource id and a solver file name. Instances come only from the static of
 * method.
 */
package com.bribetra.dot.face.detection.fast;

import com.bribetra.dot.face.iface.IFaceModel;
import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.face.modules.DotFaceModuleId;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DotFaceDetectionFastModule implements DotFaceModule {

    /**
     * Arrays.asList gives a fixed-size list, and the getter returns it as is, so callers could
     * replace entries but not add or remove them.
     */
    private final List<IFaceModel> iFaceModels = Arrays.asList(
            IFaceModel.of(R.raw.face_attribute_eye_status, R.raw.face_attribute_eye_status_sha1, "face-attribute-eye-status.solver"),
            IFaceModel.of(R.raw.face_attribute_glass_status, R.raw.face_attribute_glass_status_sha1, "face-attribute-glass-status.solver"),
            IFaceModel.of(R.raw.face_attribute_mouth_status, R.raw.face_attribute_mouth_status_sha1, "face-attribute-mouth-status.solver"),
            IFaceModel.of(R.raw.face_detector_eye_validation, R.raw.face_detector_eye_validation_sha1, "face-detector-eye-validation.solver"),
            IFaceModel.of(R.raw.face_detector_face_regressor, R.raw.face_detector_face_regressor_sha1, "face-detector-face-regressor.solver"),
            IFaceModel.of(R.raw.face_detector_landmarks_fast, R.raw.face_detector_landmarks_fast_sha1, "face-detector-landmarks-fast.solver")
    );

    /**
     * Collections.emptyList is immutable, so callers cannot add dependencies through the getter.
     */
    private final List<DotFaceModuleCategory> dependencies = Collections.emptyList();

    private DotFaceDetectionFastModule() {
    }

    /**
     * Each call builds a fresh instance, so its lists are not shared with other instances.
     */
    public static DotFaceDetectionFastModule of() {
        return new DotFaceDetectionFastModule();
    }

    @Override
    public DotFaceModuleId getId() {
        return DotFaceModuleId.DETECTION_FAST;
    }

    @Override
    public List<IFaceModel> getIFaceModels() {
        return iFaceModels;
    }

    @Override
    public List<DotFaceModuleCategory> getDependencies() {
        return dependencies;
    }

    @Override
    public String getVersionName() {
        return "5.4.0";
    }
}
