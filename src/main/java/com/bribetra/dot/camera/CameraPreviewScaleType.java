/*
 * Maps each scale type to the CameraX PreviewView.ScaleType that CameraPreviewFragment applies to
 * its preview view.
 */
package com.bribetra.dot.camera;

import androidx.camera.view.PreviewView;

/**
 * How the camera preview is scaled into its view: FIT shows the whole image, FILL covers the view
 * and crops the overflow.
 */
public enum CameraPreviewScaleType {
    FIT(PreviewView.ScaleType.FIT_CENTER),
    FILL(PreviewView.ScaleType.FILL_CENTER);

    /**
     * Fixed per constant at declaration, so the mapping cannot change at run time.
     */
    private final PreviewView.ScaleType cameraXScaleType;

    CameraPreviewScaleType(PreviewView.ScaleType cameraXScaleType) {
        this.cameraXScaleType = cameraXScaleType;
    }

    public PreviewView.ScaleType getCameraXScaleType() {
        return cameraXScaleType;
    }
}
