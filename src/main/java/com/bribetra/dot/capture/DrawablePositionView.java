/*
 * An overlay view that draws one drawable at a view point and moves it to the point of a
 * PositionSegment. setDrawableResource must run before reset or animateTo, because both use
 * drawableHolder directly; onDraw skips drawing while it is still null. animateTo places the
 * drawable at the target at once and tells the listener it has finished after the segment's
 * duration.
 */
package com.bribetra.dot.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bribetra.dot.face.ui.DrawableHolder;

public final class DrawablePositionView extends OverlayView {

    private DrawableHolder drawableHolder;

    public DrawablePositionView(Context context) {
        super(context);
    }

    @Override
    public final void reset() {
        DrawableHolder holder = this.drawableHolder;
        // Moves the drawable to the view point for (0.5, 0.5) and restores full opacity (255), so
        // it is visible again after any earlier fade.
        Point point = this.toViewPoint(new PointF(0.5F, 0.5F));
        holder.setX(point.x);
        holder.setY(point.y);
        this.drawableHolder.setAlpha(255);
        this.invalidate();
    }

    @Override
    public final void animateTo(@NonNull PositionSegment target) {
        final Point point = this.toViewPoint(target.getPosition().getPoint());
        DrawableHolder holder = this.drawableHolder;
        holder.setX(point.x);
        holder.setY(point.y);
        this.invalidate();
        // postDelayed takes milliseconds, so a segment with duration 500 reports onFinished half a
        // second after the jump. The listener is looked up when the runnable fires, so a listener
        // cleared before then is not called.
        this.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (DrawablePositionView.this.getListener() != null) {
                    DrawablePositionView.this.getListener().onFinished();
                }

            }
        }, (long) target.getDuration());
    }

    @Override
    protected final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        DrawableHolder holder = this.drawableHolder;
        if (holder != null) {
            // The drawable's bounds start at the origin, so translating by the holder position
            // places it there. Translating back restores the canvas for anything drawn after this.
            canvas.translate(holder.getX(), holder.getY());
            holder.getDrawable().draw(canvas);
            canvas.translate(-holder.getX(), -holder.getY());
        }

    }

    @Override
    public final void setDrawableResource(@DrawableRes int res) {
        super.setDrawableResource(res);
        // Bounds are set to the intrinsic size with the top-left corner at (0, 0), so the holder's
        // x and y mark the drawable's top-left corner when onDraw translates.
        this.getDrawable().setBounds(0, 0, this.getDrawable().getIntrinsicWidth(), this.getDrawable().getIntrinsicHeight());
        this.drawableHolder = DrawableHolder.of(this.getDrawable());
    }
}
