/*
 * Wraps an AndroidX AnimatedVectorDrawableCompat behind the Animation interface and hands each
 * call to it unchanged.
 */
package com.bribetra.dot.animation.compat

import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bribetra.dot.ui.animation.Animation

class AndroidXAnimation(
    private val animatedVectorDrawableCompat: AnimatedVectorDrawableCompat,
    callback: Animatable2Compat.AnimationCallback?
) : Animation {

    init {

        // The callback already has the AndroidX type this drawable accepts, so unlike the platform
        // wrapper it is registered directly, with no adapter.
        if (callback != null) {

            animatedVectorDrawableCompat.registerAnimationCallback(callback)
        }
    }

    override fun clearAnimationCallbacks() {

        animatedVectorDrawableCompat.clearAnimationCallbacks()
    }

    override fun start() {

        animatedVectorDrawableCompat.start()
    }

    override fun stop() {

        animatedVectorDrawableCompat.stop()
    }
}
