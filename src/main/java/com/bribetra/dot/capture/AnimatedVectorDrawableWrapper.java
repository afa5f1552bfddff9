/*
 * Adapts a platform AnimatedVectorDrawable to AnimationController, so callers use the same
 * Animatable2Compat callback type as with the compat drawable. The constructor wraps that callback
 * and registers the wrapper at once. start, stop and clearAnimationCallbacks delegate directly.
 */
package com.bribetra.dot.capture;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class AnimatedVectorDrawableWrapper implements AnimationController {
    private final AnimatedVectorDrawable drawable;

    public AnimatedVectorDrawableWrapper(AnimatedVectorDrawable drawable, Animatable2Compat.AnimationCallback animatable2CompatAnimationCallback) {
        this.drawable = drawable;
        drawable.registerAnimationCallback(wrapCallback(animatable2CompatAnimationCallback));
    }

    /**
     * Returns a platform Animatable2 callback that forwards onAnimationStart and onAnimationEnd to
     * the compat callback with the same drawable. No reference to the wrapper is kept here, so
     * clearAnimationCallbacks is the way to detach it.
     */
    private static Animatable2.AnimationCallback wrapCallback(final Animatable2Compat.AnimationCallback animatable2CompatAnimationCallback) {
        return new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                animatable2CompatAnimationCallback.onAnimationEnd(drawable);
            }

            @Override
            public void onAnimationStart(Drawable drawable) {
                animatable2CompatAnimationCallback.onAnimationStart(drawable);
            }
        };
    }

    @Override // com.bribetra.dot.capture.AnimationController
    public void clearAnimationCallbacks() {
        this.drawable.clearAnimationCallbacks();
    }

    @Override // com.bribetra.dot.capture.AnimationController
    public void start() {
        this.drawable.start();
    }

    @Override // com.bribetra.dot.capture.AnimationController
    public void stop() {
        this.drawable.stop();
    }
}
