/*
 * Holds the eye-gaze liveness settings: the ordered target segments, the minimum valid segment
 * count and the proximity tolerance. The factory method fills them from a liveness configuration,
 * and afterwards they are only read. LivenessController turns the segments into screen targets and
 * uses the tolerance to judge face distance.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.liveness.eyegaze.EyeGazeLivenessConfiguration;
import com.bribetra.dot.face.liveness.eyegaze.Segment;

import java.io.Serializable;
import java.util.List;

public final class EyeGazeSettings implements Serializable {

    private List<Segment> segments;
    /**
     * These defaults hold only for an instance not built by fromConfiguration, which overwrites
     * all three fields.
     */
    private int minValidSegmentCount = 4;
    private double proximityTolerance = 0.5D;

    public static EyeGazeSettings fromConfiguration(EyeGazeLivenessConfiguration configuration) {
        EyeGazeSettings settings = new EyeGazeSettings();
        settings.segments = configuration.getSegments();
        settings.minValidSegmentCount = configuration.getMinValidSegmentCount();
        settings.proximityTolerance = configuration.getProximityTolerance();
        return settings;
    }

    public final int getMinValidSegmentCount() {
        return this.minValidSegmentCount;
    }

    public final double getProximityTolerance() {
        return this.proximityTolerance;
    }

    public final List<Segment> getSegments() {
        return this.segments;
    }

    @Override
    public final String toString() {
        // Each segment is followed by a separator, so two segments print as "Segments: a, b, "
        // with a trailing comma.
        StringBuilder builder = new StringBuilder("Segments: ");

        for (Segment item : this.segments) {
            builder.append(item.toString());
            builder.append(", ");
        }

        return builder.toString();
    }

}
