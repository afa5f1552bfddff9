package com.bribetra.dot.capture;

import com.bribetra.commons.geom.Point;

/**
 * Holds the placement and sizing of a face region; all values are fixed once the constructor runs.
 */
final public class FaceRegion {

    private Integer index;
    private Point center;
    private int size;
    private int height;
    private int width;
    private ImageScaleLayout mode;
    private CaptureSequencer.CaptureState listener;
    private Integer count;

    // the fourth argument is accepted but not stored
    public FaceRegion(Integer index, Point center, Integer count, Integer ignored, int width, int height, int size, ImageScaleLayout mode, CaptureSequencer.CaptureState listener) {
        this.index = index;
        this.center = center;
        this.count = count;
        this.width = width;
        this.height = height;
        this.size = size;
        this.mode = mode;
        this.listener = listener;
    }


    final public Integer getIndex() {
        return index;
    }

    public final Point getCenter() {
        return center;
    }

    public final int getSize() {
        return size;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final ImageScaleLayout getMode() {
        return mode;
    }

    public final Integer getCount() {
        return count;
    }

    public final CaptureSequencer.CaptureState getListener() {
        return listener;
    }
}
