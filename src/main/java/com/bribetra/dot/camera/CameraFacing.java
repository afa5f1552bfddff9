/*
 * Selects which camera to bind: FRONT maps to the CameraX default front camera and BACK to the
 * default back one.
 */
package com.bribetra.dot.camera;

/**
 * Which camera of the device is used.
 */
public enum CameraFacing {
    FRONT,
    BACK
}
