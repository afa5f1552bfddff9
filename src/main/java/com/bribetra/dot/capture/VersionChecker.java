/*
 * Checks that every module in the list reports exactly the version string fixed in the
 * constructor. It throws on the first module that differs; an empty list passes.
 */
package com.bribetra.dot.capture;

import androidx.annotation.NonNull;

import com.bribetra.dot.face.modules.DotFaceModule;

import java.util.List;

public final class VersionChecker implements ModuleValidator {
    private final String expectedVersion;

    public VersionChecker() {
        this.expectedVersion = "5.4.0";
    }

    @Override
    public final void validate(@NonNull List<DotFaceModule> modules) {
        for (DotFaceModule module : modules) {
            // equals is called on the expected string, so a module with a null version name counts
            // as a mismatch rather than causing a NullPointerException.
            if (!this.expectedVersion.equals(module.getVersionName())) {
                throw new IllegalArgumentException("Version mismatch. Requested module " + module + " version " + module.getVersionName() + " does not match core module version: " + this.expectedVersion);
            }
        }
    }
}
