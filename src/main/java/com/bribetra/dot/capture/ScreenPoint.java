/*
 * Liveness UI position limited to the corners: each coordinate must be 0 or 1, and the getters
 * scale it to 0 or 100.
 */
package com.bribetra.dot.capture;

/**
 * Position for liveness UI
 */
public final class ScreenPoint {
    private int x;
    private int y;

    public ScreenPoint(final int x, final int y) {
        if ((x != 0 && x != 1) || (y != 0 && y != 1)) {
            throw new IllegalArgumentException("Liveness positions must be only 0 or 1");
        }

        this.x = x;
        this.y = y;
    }

    public final int getX() {
        // Returns a percentage, so 1 becomes 100; toString still prints the raw 0 or 1.
        return x * 100;
    }

    public final int getY() {
        return y * 100;
    }

    @Override
    public final String toString() {
        return "DotPosition {" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
