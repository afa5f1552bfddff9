/*
 * Base view that holds one drawable and one animation listener for GuideOverlay implementations,
 * and converts normalized 0 to 1 positions into pixel offsets for the drawable's top-left corner.
 * setDrawableResource must be called before toViewPoint or getDrawable is used, because the
 * drawable stays null until then.
 */
package com.bribetra.dot.capture;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Overlay view that positions a drawable within its bounds.
 */
public abstract class OverlayView extends View implements GuideOverlay{

    private Drawable drawable;

    private AnimationListener listener;

    public OverlayView(final Context context) {
        super(context);
    }

    public void setDrawableResource(@DrawableRes final int drawableRes) {
        drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        // The drawable starts fully transparent when loaded.
        drawable.setAlpha(0);
    }

    @Override
    public final void setAnimationListener(final AnimationListener listener) {
        this.listener = listener;
    }

    protected final Drawable getDrawable() {
        return drawable;
    }

    protected final AnimationListener getListener() { return listener; }

    protected final Point toViewPoint(final PointF screenPoint) {
        int drawableWidth;
        int drawableHeight;

        // A ShapeDrawable is measured by its shape's float size, truncated to int.
        if(drawable instanceof ShapeDrawable) {
            final ShapeDrawable drawable = (ShapeDrawable) this.drawable;

            drawableWidth = (int) drawable.getShape().getWidth();
            drawableHeight = (int) drawable.getShape().getHeight();
        }
        else {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        }

        // Scale by the free space rather than by the full view size so the drawable stays inside:
        // with width 1000 and drawable 200, x 1.0 gives 800, which puts the drawable's right edge
        // at 1000.
        final int x = (int) (screenPoint.x * (getWidth()-drawableWidth));
        final int y = (int) (screenPoint.y * (getHeight()-drawableHeight));

        return new Point(x, y);
    }
}
