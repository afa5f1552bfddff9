/*
 * Rejects module lists that pick more than one module from the same category. For every category,
 * it counts the given modules whose id belongs to that category and throws
 * IllegalArgumentException naming the category once the count passes 1. The same id listed twice
 * counts twice, and an empty list passes.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.face.modules.DotFaceModuleId;

import java.util.List;

public final class FaceModuleCategoryValidator implements ModuleValidator {

    @Override
    public void validate(List<DotFaceModule> modules) {
        for (DotFaceModuleCategory category : DotFaceModuleCategory.values()) {
            int m = 0;
            for (DotFaceModuleId moduleId : category.getModules()) {
                for (DotFaceModule module : modules) {
                    if (module.getId() == moduleId) {
                        m++;
                    }
                }
            }
            if (m > 1) {
                throw new IllegalArgumentException("Requested modules contain more than one modules in category: " + category);
            }
        }
    }
}
