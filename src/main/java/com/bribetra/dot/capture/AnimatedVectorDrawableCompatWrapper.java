/*
 * Adapts an AndroidX AnimatedVectorDrawableCompat to AnimationController by plain delegation. The
 * constructor registers the given callback at once, so it receives every start and end event until
 * clearAnimationCallbacks removes it. start and stop go straight to the drawable.
 */
package com.bribetra.dot.capture;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class AnimatedVectorDrawableCompatWrapper implements AnimationController {
    private final AnimatedVectorDrawableCompat drawable;

    public AnimatedVectorDrawableCompatWrapper(AnimatedVectorDrawableCompat drawable, Animatable2Compat.AnimationCallback animatable2CompatAnimationCallback) {
        this.drawable = drawable;
        drawable.registerAnimationCallback(animatable2CompatAnimationCallback);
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
