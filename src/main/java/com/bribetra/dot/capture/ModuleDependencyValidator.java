/*
 * Checks that each requested module's dependencies are met within the same request: each
 * dependency category needs at least one of its module ids among the requested modules. A missing
 * category raises IllegalArgumentException, which validate rewraps with the module that needed it.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.face.modules.DotFaceModuleId;

import java.util.List;

public final class ModuleDependencyValidator implements ModuleValidator {

    @Override
    public void validate(final List<DotFaceModule> list) {
        for (final DotFaceModule module : list) {
            try {
                // Any exception from the check is rewrapped. Modules are checked in list order, so
                // the message names the first module with a missing dependency.
                checkAlternatives(list, module.getDependencies());
            } catch (final Exception e) {
                throw new IllegalArgumentException("Missing dependency of requested module " + module, e);
            }
        }
    }

    private static void checkAlternatives(final List<DotFaceModule> modules, final List<DotFaceModuleCategory> dependencies) {
        for (final DotFaceModuleCategory category : dependencies) {
            // Each category is a set of alternatives, and every category must be met. Dependencies
            // [A-or-B, C] pass for modules {B, C} and fail for {A}. The module itself counts,
            // since the whole requested list is searched.
            boolean combinationPresent = false;

            for (final DotFaceModule module : modules) {
                for (final DotFaceModuleId moduleId : category.getModules()) {
                    if (module.getId() == moduleId) {
                        combinationPresent = true;
                        // This break leaves only the id loop, so the check below also breaks out
                        // of the module loop.
                        break;
                    }
                }
                if (combinationPresent) {
                    break;
                }
            }

            if (!combinationPresent) {
                throw new IllegalArgumentException("Requested modules do not contain any of alternative dependent modules in category: " + category);
            }

        }
    }

}
