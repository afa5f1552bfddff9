/*
 * Draws one circle per face from the latest setFaces() call over the camera preview.
 * setOverlayFrame() must come first, since setFaces() reads its scale and crop offset for every
 * face. Each update rebuilds the circle list and invalidates the view, and onDraw() paints
 * whatever the list holds.
 */
package com.bribetra.dot.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bribetra.commons.geom.Point;
import com.bribetra.dot.capture.FaceCircleOverlay;
import com.bribetra.dot.capture.FaceKeypoints;
import com.bribetra.dot.capture.ImageScaleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple-capture preview overlay: one circle around each tracked face ({@link FaceCircleOverlay},
 * two eye distances in radius). Face positions come in frame pixels and are mapped onto the view
 * through the frame's {@link ImageScaleLayout}.
 */
public final class FacesOverlayView extends View {

    /**
     * Rebuilt from scratch on every setFaces() call; clearFaces() empties it.
     */
    private final List<FaceCircleOverlay> circles = new ArrayList<>();

    private ImageScaleLayout overlayFrame;

    public FacesOverlayView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayFrame(final ImageScaleLayout overlayFrame) {
        this.overlayFrame = overlayFrame;
    }

    public void setFaces(final List<FaceKeypoints> faces, final boolean flipHorizontally) {
        circles.clear();
        for (final FaceKeypoints face : faces) {
            final Point center = face.getFaceCenter();
            // Scales frame pixels to view pixels, then subtracts the crop offset. For example,
            // scale 0.5, center x 400 and rect left 20 give 180; with a 720-wide view and flipping
            // on, the circle lands at 540.
            final int x = Math.round(center.getX() * overlayFrame.scale) - overlayFrame.rect.getLeft();
            final int y = Math.round(center.getY() * overlayFrame.scale) - overlayFrame.rect.getTop();
            // A new overlay object is made per face on every call; none are reused.
            final FaceCircleOverlay circle = new FaceCircleOverlay(getContext());
            circle.setCenter(new Point(flipHorizontally ? getWidth() - x : x, y));
            circle.setRadius(Math.round(face.getEyeDistance() * overlayFrame.scale));
            circles.add(circle);
        }
        // Schedules onDraw so the new circles appear.
        invalidate();
    }

    public void clearFaces() {
        circles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        for (final FaceCircleOverlay circle : circles) {
            circle.draw(canvas);
        }
    }
}
