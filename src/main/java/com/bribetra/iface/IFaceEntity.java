/*
 * Base for engine-backed objects: subclasses reach the native handle through the protected field,
 * call IFaceLib via getIFaceLib and pass each status to check. Being AutoCloseable, it fits
 * try-with-resources.
 */
package com.bribetra.iface;

import com.sun.jna.Pointer;

/**
 * An object living in the face engine, held by its native handle.
 */
public class IFaceEntity implements AutoCloseable {

    protected Pointer entityNative;

    public IFaceEntity(final Pointer entityNative) {
        this.entityNative = entityNative;
    }

    public static IFaceLib getIFaceLib() {
        return IFaceLibFactory.get();
    }

    public static void check(final int errorCode) throws IFaceException {
        IFaceException.check(errorCode);
    }

    /**
     * Releases the engine object; a second call does nothing.
     */
    @Override
    public void close() throws IFaceException {
        if (entityNative != null) {
            check(getIFaceLib().IFACE_ReleaseItem(entityNative));
            // Cleared only after a successful release; when check throws, the handle stays set.
            entityNative = null;
        }
    }
}
