package com.bribetra.dot.core;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * No extensions are defined, so registering adds nothing.
 */
public final class DotProtos {
    private DotProtos() {
    }

    public static void registerAllExtensions(
        ExtensionRegistryLite registry) {
    }
}
