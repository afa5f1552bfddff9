package com.bribetra.iface;

/**
 * STAND-IN (not the real face engine): hands out the engine behind {@link IFaceLib}. The real
 * engine is a native library loaded by JNA; here it is {@link FaceEngine}, plain Java.
 */
public final class IFaceLibFactory {

    private IFaceLibFactory() {
    }

    public static IFaceLib get() {
        return FaceEngine.INSTANCE;
    }
}
