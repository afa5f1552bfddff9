/*
 * Wraps a platform AnimatedVectorDrawable behind the app's Animation interface and forwards start,
 * stop and callback clearing straight to it. An optional AndroidX-style callback is converted
 * once, at construction, into a platform callback through AnimationCallbackAdapter.
 */
package com.bribetra.dot.animation.compat

import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bribetra.dot.ui.animation.Animation

class AndroidSdkAnimation(
    private val animatedVectorDrawable: AnimatedVectorDrawable,
    callback: Animatable2Compat.AnimationCallback?
) : Animation {

    init {

        // A null callback registers nothing, and the wrapper then only controls playback.
        if (callback != null) {

            animatedVectorDrawable.registerAnimationCallback(createCallbackAdapter(callback))
        }
    }

    override fun clearAnimationCallbacks() {

        animatedVectorDrawable.clearAnimationCallbacks()
    }

    override fun start() {

        animatedVectorDrawable.start()
    }

    override fun stop() {

        animatedVectorDrawable.stop()
    }

    private fun createCallbackAdapter(callback: Animatable2Compat.AnimationCallback): Animatable2.AnimationCallback {

        return AnimationCallbackAdapter(callback)
    }
}
