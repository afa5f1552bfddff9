/*
 * Draws the auto-capture ring and, when a face is known, a circle around it over the camera
 * preview. The ring is always drawn. The face circle starts hidden and is shown or hidden by each
 * updateFace() call, which also passes the capture state to the ring. The ring radius follows the
 * view size only after useDefaultSizeRatio().
 */
package com.bribetra.dot.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bribetra.commons.geom.Point;
import com.bribetra.dot.capture.FaceAutoCaptureOverlay;
import com.bribetra.dot.capture.FaceCircleOverlay;
import com.bribetra.dot.capture.ImageScaleLayout;

/**
 * The face auto-capture preview overlay: a dimmed background with the target ring
 * ({@link FaceAutoCaptureOverlay}) and a circle that follows the tracked face
 * ({@link FaceCircleOverlay}, two eye distances in radius). Face positions and sizes come in frame
 * pixels and are mapped onto the view through the frame's {@link ImageScaleLayout}.
 */
public final class OverlayView extends View {

    /**
     * Ring radius as a part of the view's shorter side; the ring is drawn with four radii across.
     */
    private static final float DEFAULT_SIZE_RATIO = 0.15f;

    private final FaceAutoCaptureOverlay captureOverlay;
    private final FaceCircleOverlay faceCircleOverlay;
    /**
     * False until useDefaultSizeRatio() is called; while false, onSizeChanged() leaves the ring
     * radius alone.
     */
    private boolean defaultSizeRatio;
    /**
     * Null until setOverlayFrame() is called; updateFace() hides the face circle while it is null.
     */
    private ImageScaleLayout overlayFrame;

    public OverlayView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        captureOverlay = new FaceAutoCaptureOverlay(context);
        faceCircleOverlay = new FaceCircleOverlay(context);
        // Hidden until updateFace() gets both a center and a frame layout.
        faceCircleOverlay.setVisible(false);
    }

    /**
     * Sizes the target ring from the view's own size, with the background cut out inside it.
     */
    public void useDefaultSizeRatio() {
        defaultSizeRatio = true;
        captureOverlay.enableBackgroundCutOut();
        requestLayout();
    }

    /**
     * The layout of the frames whose face positions {@link #updateFace} receives.
     */
    public void setOverlayFrame(final ImageScaleLayout overlayFrame) {
        this.overlayFrame = overlayFrame;
    }

    /**
     * Shows the face circle at the face center with the face's eye distance (frame pixels), or
     * hides it when the center is null; the state (100 while the candidate is being selected) sets
     * the ring's look.
     */
    public void updateFace(@Nullable final Point center, @Nullable final Integer state, @Nullable final Integer eyeDistance, final boolean flipHorizontally) {
        // Applied before the null checks, so the ring state updates even when the face circle is
        // hidden.
        captureOverlay.setState(state);
        if (center == null || overlayFrame == null) {
            faceCircleOverlay.setVisible(false);
        } else {
            // For example, scale 1.5, center (300, 400) and rect offset (100, 50) give (350, 550).
            // A null eye distance gives radius 0, and an eye distance of 80 gives 120.
            final int x = Math.round(center.getX() * overlayFrame.scale) - overlayFrame.rect.getLeft();
            final int y = Math.round(center.getY() * overlayFrame.scale) - overlayFrame.rect.getTop();
            faceCircleOverlay.setCenter(new Point(flipHorizontally ? getWidth() - x : x, y));
            faceCircleOverlay.setRadius(eyeDistance == null ? 0 : Math.round(eyeDistance * overlayFrame.scale));
            faceCircleOverlay.setVisible(true);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (defaultSizeRatio) {
            // For a 1080 by 1920 view, the radius is round(1080 * 0.15) = 162. The radius is set
            // only here, when the view's size changes.
            captureOverlay.setRadius(Math.round(Math.min(w, h) * DEFAULT_SIZE_RATIO));
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        captureOverlay.draw(canvas);
        // The ring has no visibility check and is drawn on every pass, beneath the face circle.
        if (faceCircleOverlay.isVisible()) {
            faceCircleOverlay.draw(canvas);
        }
    }
}
