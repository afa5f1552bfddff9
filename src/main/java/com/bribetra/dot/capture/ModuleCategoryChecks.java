package com.bribetra.dot.capture;

import com.bribetra.dot.face.DotFaceLibrary;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;

/**
 * Guards that fail fast when a module category is not active.
 */
public final class ModuleCategoryChecks {

    /**
     * Throws IllegalStateException when the library reports the category inactive.
     */
    public static void  requireActive(final DotFaceModuleCategory category) {
        if (!DotFaceLibrary.getInstance().isModuleCategoryActive(category)) {
            throw new IllegalStateException("Module category: '" + category + "' is not activated.");
        }
    }

}
