/*
 * Provides the extension registration hook for these messages; registerAllExtensions adds nothing.
 */
package com.bribetra.dot.face.commons.autocapture;

import com.google.protobuf.ExtensionRegistryLite;

public final class FaceAutoCaptureProtos {
    private FaceAutoCaptureProtos() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

}
