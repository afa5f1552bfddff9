package com.bribetra.dot.capture;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import androidx.annotation.DrawableRes;

import com.bribetra.dot.face.ui.DrawableHolder;

/**
 * Fades a drawable between positions. Each call of {@link
 * FaceAnimationView#animateTo(PositionSegment)} cancels the running animation and starts a new one.
 * <p>
 * Uses double buffering, so when the animation interpolates between face1 and face2, it uses faceHolder to draw face1 and nextHolder to draw face2.
 * When the animation is over, the faceHolder is switched to face2, and nextHolder is now face1 and ready for the next animation.
 * This way, when a new animation targets face3, it can safely use faceHolder to draw current position, and nextHolder is still face1, ready to be overwritten.
 * <p>
 * The two DrawableHolders allow for drawing two separate shapes at the same time so that they can easily fade from one to another.
 */
public final class FaceAnimationView extends OverlayView {

    /**
     * Drawing faces, actually two are used, faceHolder and nextHolder. Invariant: faceHolder is the one
     * currently displayed.
     */
    private DrawableHolder faceHolder;
    private DrawableHolder nextHolder;

    /**
     * At most one animation runs at a time; a new one cancels the one before it.
     */
    private AnimatorSet animatorSet;

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Redraws on every frame. The listener is attached only to the fade-in, since both
            // animations share one clock.
            invalidate();
        }
    };
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public final void onAnimationCancel(Animator animation) {
        }

        // Swapping here keeps faceHolder as the visible drawable. The swap happens only when an
        // animation finishes on its own, because cancelling detaches the listeners first.
        @Override
        public final void onAnimationEnd(Animator animation) {
            DrawableHolder tmp = faceHolder;
            faceHolder = nextHolder;
            nextHolder = tmp;

            if (getListener() != null) {
                getListener().onFinished();
            }
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {
        }

        @Override
        public final void onAnimationStart(Animator animation) {
        }
    };

    public FaceAnimationView(Context context) {
        super(context);
    }

    @Override
    public final void reset() {
        if (animatorSet != null) {
            // Listeners are removed before cancel, because AnimatorSet.cancel also fires
            // onAnimationEnd, which would swap the holders by mistake.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }

        // Requires setDrawableResource to have been called first, otherwise the holders are null.
        DrawableHolder holder = faceHolder;
        // Returns to the view center given in relative 0..1 coordinates.
        Point point = toViewPoint(new PointF(0.5f, 0.5f));
        holder.setX(point.x);
        holder.setY(point.y);
        faceHolder.setAlpha(255);
        nextHolder.setAlpha(0);
        invalidate();
    }

    @Override
    public final void animateTo(PositionSegment segment) {
        if (animatorSet != null) {
            // Same as in reset: listeners come off first so cancelling does not swap holders. An
            // interrupted fade keeps its partial alpha and continues from there.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }

        // setup nextHolder at the location specified by position
        DrawableHolder holder = nextHolder;
        Point point = toViewPoint(segment.getPosition().getPoint());
        holder.setX(point.x);
        holder.setY(point.y);

        // Only end values are given, so each fade starts from the holder's current alpha.
        ObjectAnimator currentFaceFade = ObjectAnimator.ofInt(faceHolder, "alpha", 0);
        ObjectAnimator nextFaceFade = ObjectAnimator.ofInt(nextHolder, "alpha", 255);
        nextFaceFade.addUpdateListener(updateListener);

        animatorSet = new AnimatorSet();

        animatorSet.playTogether(currentFaceFade, nextFaceFade);
        animatorSet.setDuration(segment.getDuration());
        animatorSet.addListener(animationListener);

        animatorSet.start();
    }

    @Override
    public final void setDrawableResource(@DrawableRes int drawableRes) {
        super.setDrawableResource(drawableRes);
        // Both holders are rebuilt, which drops their positions and resets alpha to 0 until the
        // next reset or animation.
        faceHolder = createHolder();
        nextHolder = createHolder();
    }

    private DrawableHolder createHolder() {
        Drawable faceDrawable;
        if (getDrawable() instanceof ShapeDrawable) {
            ShapeDrawable originalDrawable = (ShapeDrawable) getDrawable();
            // A new ShapeDrawable with the same shape and color, so each holder owns its own paint
            // and alpha.
            faceDrawable = new ShapeDrawable(originalDrawable.getShape());
            ((ShapeDrawable) faceDrawable).getPaint().setColor(originalDrawable.getPaint().getColor());
            faceDrawable.setAlpha(0);
        } else {
            Drawable.ConstantState constantState = getDrawable().getConstantState();
            // mutate gives this copy its own state, so changing its alpha does not affect the
            // shared drawable.
            faceDrawable = constantState.newDrawable().mutate();
            faceDrawable.setBounds(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            faceDrawable.setAlpha(0);
        }

        return DrawableHolder.of(faceDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (faceHolder != null) {
            // Each holder is drawn at its own offset, then the canvas is shifted back so the next
            // draw starts from the same origin.
            canvas.translate(faceHolder.getX(), faceHolder.getY());
            faceHolder.getDrawable().draw(canvas);
            canvas.translate(-faceHolder.getX(), -faceHolder.getY());
        }

        if (nextHolder != null) {
            canvas.translate(nextHolder.getX(), nextHolder.getY());
            nextHolder.getDrawable().draw(canvas);
            canvas.translate(-nextHolder.getX(), -nextHolder.getY());
        }
    }
}
