/*
 * Holds a capture summary and renders it as multi-line text: frame count, duration in
 * milliseconds, frames per second, and face-absence intervals. FacePresenceTracker builds it
 * through the static create factories. Each nested FacePresenceInterval records one run of frames
 * without a face, with its frame count, its duration and a critical flag.
 */
package com.bribetra.dot.capture;

import java.util.ArrayList;
import java.util.List;

public final class FaceStatistics {

    private final long durationMillis;

    private final double fps;

    private final int frameCount;

    private final List<FacePresenceInterval> intervals;

    /**
     * The private constructor leaves create() as the only way to build an instance.
     */
    private FaceStatistics(final int frameCount, final long durationMillis, final double fps, final ArrayList<FacePresenceInterval> intervals) {
        this.frameCount = frameCount;
        this.durationMillis = durationMillis;
        this.fps = fps;
        // The list is kept as given, so intervals added to it later also appear in toString.
        this.intervals = intervals;
    }

    public static FaceStatistics create(
        final int frameCount,
        final long durationMillis,
        final double fps,
        final ArrayList<FacePresenceInterval> intervals) {
        return new FaceStatistics(frameCount, durationMillis, fps, intervals);
    }

    @Override
    public String toString() {
        // Each field ends with a comma and a newline, the last one included, before the closing
        // brace. Intervals print through their own toString.
        return "Statistics{\n" +
            "frameCount=" + this.frameCount + ",\n" +
            "durationMillis=" + this.durationMillis + ",\n" +
            "fps=" + this.fps + ",\n" +
            "facePresenceDiscontinuityIntervals=" + this.intervals + ",\n" +
            '}';
    }

    /**
     * frameCount counts from the first absent frame up to, but not including, the frame where the
     * face returned.
     */
    public static final class FacePresenceInterval {

        private final int frameCount;

        private final long durationMillis;

        private final boolean critical;

        private FacePresenceInterval(final int frameCount, final long durationMillis, final boolean critical) {
            this.frameCount = frameCount;
            this.durationMillis = durationMillis;
            this.critical = critical;
        }

        public static FacePresenceInterval create(
            final int frameCount,
            final long durationMillis,
            final boolean critical) {
            return new FacePresenceInterval(frameCount, durationMillis, critical);
        }

        @Override
        public String toString() {
            return "FacePresenceDiscontinuityInterval{\n" +
                "frameCount=" + this.frameCount + ",\n" +
                "durationMillis=" + this.durationMillis + ",\n" +
                "critical=" + this.critical + ",\n" +
                '}';
        }

    }
}
