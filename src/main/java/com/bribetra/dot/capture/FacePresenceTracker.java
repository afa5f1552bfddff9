/*
 * Counts frames and records each run of face-absent frames as a FacePresenceInterval once a
 * face-present frame ends it. buildStatistics turns the count, the first and last timestamps and
 * the intervals into FaceStatistics. It needs at least one onFrame call first, because it unboxes
 * both timestamps.
 */
package com.bribetra.dot.capture;

import java.util.ArrayList;

public final class FacePresenceTracker implements FacePresenceObserver {

    private final ArrayList<FaceStatistics.FacePresenceInterval> intervals = new ArrayList<>();

    private int frameCount = 0;

    private Long firstTimestamp = null;

    private Long lastTimestamp = null;

    /**
     * Frame number where the current absence run began. It is null while no run is open.
     */
    private Integer discontinuityStartFrame = null;

    private Long discontinuityStartTime = null;

    public void onFrame(final long timestamp, boolean faceAbsent, boolean criticalAbsence) {
        frameCount++;

        if (firstTimestamp == null) {
            firstTimestamp = timestamp;
        }

        lastTimestamp = timestamp;

        // A run opens on the first absent frame and closes on the next present frame. Absent on
        // frames 3 and 4 and present on 5 records 5 - 3 = 2 frames.
        if (discontinuityStartFrame == null && faceAbsent) {
            discontinuityStartFrame = frameCount;
            discontinuityStartTime = timestamp;
        } else if (discontinuityStartFrame != null && !faceAbsent) {
            final int endFrame = frameCount;
            final long endTime = timestamp;
            // The critical flag comes from the closing frame alone. A run still open when
            // statistics are built is not recorded.
            final FaceStatistics.FacePresenceInterval interval = FaceStatistics.FacePresenceInterval.create(endFrame - discontinuityStartFrame,
                endTime - discontinuityStartTime, criticalAbsence);
            intervals.add(interval);
            discontinuityStartFrame = null;
            discontinuityStartTime = null;
        }
    }

    public FaceStatistics buildStatistics() {
        // Timestamps are read as milliseconds: 30 frames over 1500 ms gives 30 / 1.5 = 20 fps. A
        // single frame gives zero duration, so the double division yields Infinity. The interval
        // list is passed by reference.
        return FaceStatistics.create(frameCount, lastTimestamp - firstTimestamp, ((double) frameCount) / (((double) (lastTimestamp - firstTimestamp)) / 1000), intervals);
    }

}
