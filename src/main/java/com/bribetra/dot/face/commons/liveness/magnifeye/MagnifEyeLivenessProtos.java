/*
 * Cannot be instantiated; its extension-registration hook adds nothing, so any registry passed in
 * stays as it was.
 */
package com.bribetra.dot.face.commons.liveness.magnifeye;

import com.google.protobuf.ExtensionRegistryLite;

public final class MagnifEyeLivenessProtos {
    private MagnifEyeLivenessProtos() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
