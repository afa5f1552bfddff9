/*
 * Picks a face-size validator from the detection module active in the face library. The first
 * DETECTION_FAST module yields MinFaceSizeValidator, and the first DETECTION_BALANCED module
 * yields FaceSizeValidator.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.DotFaceLibrary;
import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.modules.DotFaceModuleId;

import java.util.List;

public final class DetectionValidatorFactory {

    public static FaceSizeValidator2 createFaceSizeValidator() {
        final List<DotFaceModule> activeModules = DotFaceLibrary.getInstance().getModules();

        // When both detection modules are active, whichever comes first in the module list decides
        // the result.
        for (final DotFaceModule component : activeModules) {
            if (component.getId() == DotFaceModuleId.DETECTION_FAST) {
                return new MinFaceSizeValidator();
            } else if (component.getId() == DotFaceModuleId.DETECTION_BALANCED) {
                return new FaceSizeValidator();
            }
        }

        // Reached when no detection module is in the list, including when the list is empty.
        throw new IllegalStateException("No detection module activated.");
    }

}
