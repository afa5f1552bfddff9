/*
 * A width and height pair created through of. Its values are fixed after construction, and no
 * range check is applied, so zero or negative sizes are kept as given.
 */
package com.bribetra.dot.capture;

import java.io.Serializable;

public final class Size2 implements Serializable {
    private final int width;
    private final int height;

    private Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Size2 of(int width, int height) {
        return new Size2(width, height);
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }
}
