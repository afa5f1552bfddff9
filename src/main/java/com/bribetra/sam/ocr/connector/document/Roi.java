/*
 * Immutable integer rectangle created only through of. x and y are the top-left corner, so the
 * right and bottom edges are x + width and y + height: of(10, 20, 100, 50) spans x 10 to 110 and y
 * 20 to 70. Zero or negative sizes are stored as given.
 */
package com.bribetra.sam.ocr.connector.document;

/**
 * A region of interest on the document: top-left corner, width and height in pixels.
 */
public final class Roi {

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private Roi(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Roi of(int x, int y, int width, int height) {
        return new Roi(x, y, width, height);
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
}
