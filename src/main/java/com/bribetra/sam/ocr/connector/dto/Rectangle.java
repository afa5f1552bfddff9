/*
 * Immutable integer rectangle built only through the two of factories, since the constructor is
 * private; fields are set once and read through getters. Sizes are stored as given, with no check
 * on zero or negative values, and equals is not overridden, so two rectangles compare by identity.
 */
package com.bribetra.sam.ocr.connector.dto;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * An axis-aligned rectangle in pixels: top-left corner, width and height.
 */
public final class Rectangle {

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Rectangle of(int x, int y, int width, int height) {
        return new Rectangle(x, y, width, height);
    }

    /**
     * A rectangle at the origin.
     */
    public static Rectangle of(int width, int height) {
        // of(640, 480) holds the same fields as of(0, 0, 640, 480).
        return new Rectangle(0, 0, width, height);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // SHORT_PREFIX_STYLE prints the simple class name, so of(1, 2, 3, 4) shows as
        // Rectangle[x=1,y=2,width=3,height=4].
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("x", x)
                .append("y", y)
                .append("width", width)
                .append("height", height)
                .toString();
    }
}
