package com.bribetra.dot.capture;

import com.bribetra.commons.geom.Point;

/**
 * What the face capture screen shows for one frame: the face's place and eye distance, the overlay
 * state and the instruction's resources; all values are fixed once the constructor runs.
 */
final public class FaceRegion {

    private Integer eyeDistance;
    private Point center;
    private int backgroundRes;
    private int textColorRes;
    private int messageRes;
    private ImageScaleLayout layout;
    private CaptureSequencer.CaptureState captureState;
    private Integer overlayState;

    // the outline colour is accepted but not stored
    public FaceRegion(Integer eyeDistance, Point center, Integer overlayState, Integer outlineColor, int messageRes, int textColorRes, int backgroundRes, ImageScaleLayout layout, CaptureSequencer.CaptureState captureState) {
        this.eyeDistance = eyeDistance;
        this.center = center;
        this.overlayState = overlayState;
        this.messageRes = messageRes;
        this.textColorRes = textColorRes;
        this.backgroundRes = backgroundRes;
        this.layout = layout;
        this.captureState = captureState;
    }


    final public Integer getEyeDistance() {
        return eyeDistance;
    }

    public final Point getCenter() {
        return center;
    }

    public final int getBackgroundRes() {
        return backgroundRes;
    }

    public final int getTextColorRes() {
        return textColorRes;
    }

    public final int getMessageRes() {
        return messageRes;
    }

    public final ImageScaleLayout getLayout() {
        return layout;
    }

    public final Integer getOverlayState() {
        return overlayState;
    }

    public final CaptureSequencer.CaptureState getCaptureState() {
        return captureState;
    }
}
