/*
 * Lets a platform AnimatedVectorDrawable notify an AndroidX Animatable2Compat callback by passing
 * each start and end event on with the same drawable.
 */
package com.bribetra.dot.animation.compat

import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

class AnimationCallbackAdapter(
    private val callback: Animatable2Compat.AnimationCallback
) : Animatable2.AnimationCallback() {

    override fun onAnimationStart(drawable: Drawable) {

        callback.onAnimationStart(drawable)
    }

    override fun onAnimationEnd(drawable: Drawable) {

        callback.onAnimationEnd(drawable)
    }
}
