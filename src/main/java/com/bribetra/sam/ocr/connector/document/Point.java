/*
 * Immutable integer point made only through of, since the constructor is private; of(3, 4) prints
 * as Point{x=3, y=4}.
 */
package com.bribetra.sam.ocr.connector.document;

/**
 * A point in pixels.
 */
public final class Point {

    private final int x;
    private final int y;

    private Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static Point of(int x, int y) {
        return new Point(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Point{x=" + x + ", y=" + y + '}';
    }
}
