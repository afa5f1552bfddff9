/*
 * Picks an AnimationController wrapper for a drawable by its runtime type and passes the callback
 * through. Any other drawable is rejected with an IllegalArgumentException.
 */
package com.bribetra.dot.capture;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class AnimationControllerFactory {
    public static AnimationController create(Drawable drawable, Animatable2Compat.AnimationCallback animationCallback) {
        // On API levels below 23, a platform AnimatedVectorDrawable skips this branch and reaches
        // the exception.
        if (Build.VERSION.SDK_INT >= 23 && (drawable instanceof AnimatedVectorDrawable)) {
            return new AnimatedVectorDrawableWrapper((AnimatedVectorDrawable) drawable, animationCallback);
        }
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            return new AnimatedVectorDrawableCompatWrapper((AnimatedVectorDrawableCompat) drawable, animationCallback);
        }
        // A null drawable fails both type checks, so getClass() here throws NullPointerException.
        throw new IllegalArgumentException("Unsupported Drawable subclass: " + drawable.getClass());
    }
}
