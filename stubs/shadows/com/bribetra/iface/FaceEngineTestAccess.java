package com.bribetra.iface;

/**
 * TEST-SIDE HOOK of the face engine stand-in (stubs/java FaceEngine): puts the engine into the
 * state a valid licence would give (initialised), or back. Only tests reach it; the app has no
 * way to pass the engine's licence check.
 */
public final class FaceEngineTestAccess {

    private FaceEngineTestAccess() {
    }

    public static void setInitialized(final boolean initialized) {
        FaceEngine.INSTANCE.initialized = initialized;
    }
}
