/*
 * Single-method contract for validating a list of DotFaceModule instances.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.modules.DotFaceModule;

import java.util.List;

public interface ModuleValidator {
    void validate(List<DotFaceModule> modules);
}
