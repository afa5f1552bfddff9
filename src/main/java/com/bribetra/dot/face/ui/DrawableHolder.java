/*
 * Holds a drawable plus a mutable position and alpha. Only alpha is pushed into the drawable; x
 * and y are just stored for whatever draws it.
 */
package com.bribetra.dot.face.ui;

import android.graphics.drawable.Drawable;

/**
 * A drawable with the position it is drawn at, as animatable int properties "x", "y" and "alpha".
 */
public final class DrawableHolder {

    private final Drawable drawable;

    /**
     * Starts at 0 and is never applied to the drawable's bounds here.
     */
    private int x;

    private int y;

    private int alpha;

    private DrawableHolder(final Drawable drawable) {
        this.drawable = drawable;
        // Starts from the drawable's current alpha, so getAlpha() matches it before any setAlpha()
        // call.
        this.alpha = drawable.getAlpha();
    }

    public static DrawableHolder of(final Drawable drawable) {
        return new DrawableHolder(drawable);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getX() {
        return x;
    }

    public void setX(final int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(final int y) {
        this.y = y;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(final int alpha) {
        this.alpha = alpha;
        drawable.setAlpha(alpha);
    }
}
