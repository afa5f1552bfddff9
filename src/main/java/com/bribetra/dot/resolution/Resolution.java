package com.bribetra.dot.resolution;

import android.util.Size;

public final class Resolution {

    private final Size size;

    private Resolution(Size size) {
        this.size = size;
    }

    /**
     * Returns resolution instance with given width and height.
     */
    public static Resolution of(int width, int height) {
        return new Resolution(new Size(width, height));
    }

    /**
     * Returns resolution instance with given {@link Size}.
     */
    public static Resolution of(Size size) {
        return new Resolution(size);
    }

    /**
     * Returns area of the resolution.
     */
    public int area() {
        // Plain int multiplication; very large sizes would overflow, camera sizes stay well below
        // that.
        return size.getWidth() * size.getHeight();
    }

    /**
     * Returns aspect ratio of the resolution.
     */
    public float getAspectRatio() {
        // Always at least 1 regardless of orientation; 1280x960 and 960x1280 both give 1.333. A
        // zero dimension divides by zero and gives infinity or NaN.
        return ((float) Math.max(size.getWidth(), size.getHeight())) / Math.min(size.getWidth(), size.getHeight());
    }

    /**
     * Returns boolean indicating whether this resolution fits within another one.
     * <p>
     * The other resolution is also accepted in its rotated orientation.
     *
     * @param other resolution to match against
     * @return true if this resolution fits within the other one, otherwise false
     */
    public boolean fitsWithin(Resolution other) {
        // Checked first in the same orientation, then against the other one swapped, so
        // orientation never decides the result.
        if (size.getWidth() <= other.size.getWidth() && size.getHeight() <= other.size.getHeight()) {
            return true;
        }
        return (size.getWidth() <= other.size.getHeight() && size.getHeight() <= other.size.getWidth());
    }

    /**
     * Returns {@link Size} of this resolution.
     */
    public Size getSize() {
        return size;
    }

    /**
     * Returns this resolution rotated by 90 degrees.
     */
    public Resolution rotated() {
        // Returns a new instance; this one is unchanged.
        return new Resolution(new Size(size.getHeight(), size.getWidth()));
    }

    @Override
    public String toString() {
        return "Resolution" +
                "{size=" + size +
                '}';
    }
}
