/*
 * Holds one segment's index, an optional duration and an optional list of SegmentImage entries.
 * The one-argument constructor leaves both optional values null, and the getters return them
 * unchanged.
 */
package com.bribetra.dot.capture;

import androidx.annotation.Nullable;

import com.bribetra.dot.face.liveness.eyegaze.SegmentImage;

import java.util.ArrayList;
import java.util.List;

public final class EyeGazeSegment {

    private final Float duration;

    private final List<SegmentImage> images;

    private final int index;

    public EyeGazeSegment(int index) {
        this(index, (Float) null, (ArrayList<SegmentImage>) null);
    }

    public EyeGazeSegment(int index, Float duration, ArrayList<SegmentImage> images) {
        this.index = index;
        this.duration = duration;
        // The list is stored as passed, not copied, so later changes to the caller's list show
        // through getImages.
        this.images = images;
    }

    @Nullable
    public final Float getDuration() {
        return this.duration;
    }

    @Nullable
    public final List<SegmentImage> getImages() {
        return this.images;
    }

    public final int getIndex() {
        return this.index;
    }
}
