package com.bribetra.dot.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class CameraConfiguration implements Serializable {

    private final CameraFacing facing;

    private final CameraPreviewScaleType previewScaleType;

    /**
     * Null means no limit was configured, and the selector factory then applies its default.
     */
    private final Resolution imageAnalysisMaxResolution;

    public CameraConfiguration(CameraFacing facing, CameraPreviewScaleType previewScaleType) {
        this(facing, previewScaleType, null);
    }

    public CameraConfiguration(CameraFacing facing, CameraPreviewScaleType previewScaleType, @Nullable Resolution imageAnalysisMaxResolution) {
        this.facing = facing;
        this.previewScaleType = previewScaleType;
        this.imageAnalysisMaxResolution = imageAnalysisMaxResolution;
    }

    @NonNull
    public CameraFacing getFacing() {
        return facing;
    }

    @Nullable
    public Resolution getImageAnalysisMaxResolution() {
        return imageAnalysisMaxResolution;
    }

    @NonNull
    public CameraPreviewScaleType getPreviewScaleType() {
        return previewScaleType;
    }

    /**
     * A serializable width and height pair, separate from the resolution package's Resolution, so
     * the configuration can be passed between components.
     */
    public static final class Resolution implements Serializable {

        private final int width;

        private final int height;

        /**
         * No validation: zero or negative values are stored as given.
         */
        private Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static Resolution of(int width, int height) {
            return new Resolution(width, height);
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

}
