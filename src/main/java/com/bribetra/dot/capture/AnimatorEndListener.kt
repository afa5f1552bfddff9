/*
 * Forwards the end of an Android animation to its EyeZoomAnimator owner by calling that owner's
 * onAnimationEnd.
 */
package com.bribetra.dot.capture

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimatorEndListener internal constructor(private val owner: EyeZoomAnimator) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        owner.onAnimationEnd()
    }
}
