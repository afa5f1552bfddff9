/*
 * Picks the Animation wrapper for a drawable. A platform AnimatedVectorDrawable gets the platform
 * wrapper when running on API 23 (M) or later. An AnimatedVectorDrawableCompat gets the AndroidX
 * wrapper. Any other drawable is rejected with an IllegalArgumentException naming its class.
 */
package com.bribetra.dot.ui.animation

import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bribetra.dot.animation.compat.AndroidSdkAnimation
import com.bribetra.dot.animation.compat.AndroidXAnimation

object AnimationFactory {

    private fun createAndroidSdkAnimation(drawable: Drawable, listener: Animatable2Compat.AnimationCallback?): Animation {

        return AndroidSdkAnimation(drawable as AnimatedVectorDrawable, listener)
    }

    private fun createAndroidXAnimation(drawable: Drawable, listener: Animatable2Compat.AnimationCallback?): Animation {

        return AndroidXAnimation(drawable as AnimatedVectorDrawableCompat, listener)
    }

    fun create(drawable: Drawable, listener: Animatable2Compat.AnimationCallback? = null): Animation {

        return when {
            // This branch is checked first. Below M, a platform AnimatedVectorDrawable matches
            // neither branch and ends in the exception.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable is AnimatedVectorDrawable -> createAndroidSdkAnimation(drawable, listener)
            drawable is AnimatedVectorDrawableCompat -> createAndroidXAnimation(drawable, listener)

            else -> throw IllegalArgumentException("Unsupported Drawable subclass: ${drawable.javaClass}")
        }
    }
}
