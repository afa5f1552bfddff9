/*
 * Draws one drawable at the position kept in a DrawableHolder and animates it toward normalized
 * targets. setDrawableResource must run before reset or animateTo, because both use the holder
 * without a null check. At most one AnimatorSet is kept: reset and animateTo each drop the
 * previous one before acting, and the registered listener hears onFinished only when a move runs
 * to its end.
 */
package com.bribetra.dot.capture;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import androidx.annotation.DrawableRes;

import com.bribetra.dot.face.ui.DrawableHolder;

/**
 * Overlay view that animates a drawable between positions.
 */
public final class FaceGuideView extends OverlayView
{
    private DrawableHolder drawableHolder;
    private AnimatorSet animatorSet;

    /**
     * Attached only to the y animator: both animators share one set and one duration, so a single
     * redraw per frame covers both.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener()
    {
        @Override
        public final void onAnimationUpdate(final ValueAnimator animation)
        {
            invalidate();
        }
    };

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public final void onAnimationStart(final Animator animation) {
        }

        @Override
        public final void onAnimationEnd(final Animator animation) {
            // Reached only by sets that finish on their own; no listener needs to be registered.
            if (getListener() != null) {
                getListener().onFinished();
            }
        }

        @Override
        public final void onAnimationCancel(final Animator animation) {
        }

        @Override
        public final void onAnimationRepeat(final Animator animation) {
        }
    };

    public FaceGuideView(final Context context) {
        super(context);
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if(drawableHolder != null) {
            // Shift the canvas so the drawable, whose bounds start at 0,0, lands at the holder's
            // position, then shift back to leave the canvas as it was found.
            canvas.translate(drawableHolder.getX(), drawableHolder.getY());
            drawableHolder.getDrawable().draw(canvas);
            canvas.translate(-drawableHolder.getX(), -drawableHolder.getY());
        }
    }

    @Override
    public final void reset() {
        if(animatorSet != null) {
            // Listeners are removed first because cancelling an Android animator still calls
            // onAnimationEnd, which would otherwise report a finished move.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        // Centre of the view: in a 1000-pixel view with a 200-pixel drawable, x is 0.5 * 800 =
        // 400.
        final Point point = toViewPoint(new PointF(0.5f, 0.5f));
        drawableHolder.setX(point.x);
        drawableHolder.setY(point.y);
        drawableHolder.setAlpha(255);
        invalidate();
    }

    @Override
    public final void animateTo(final PositionSegment segment) {
        if(animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }

        final Point point = toViewPoint(segment.getPosition().getPoint());

        // Animates from the holder's current x and y, so a new move starts wherever a cancelled
        // one stopped.
        final ObjectAnimator animatorX = ObjectAnimator.ofInt(drawableHolder, "x", point.x);
        final ObjectAnimator animatorY = ObjectAnimator.ofInt(drawableHolder, "y", point.y);
        animatorY.addUpdateListener(updateListener);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);

        animatorSet.setDuration(segment.getDuration());
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    @Override
    public final void setDrawableResource(@DrawableRes final int drawableRes)
    {
        super.setDrawableResource(drawableRes);

        getDrawable().setBounds(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        this.drawableHolder = DrawableHolder.of(getDrawable());
    }
}
