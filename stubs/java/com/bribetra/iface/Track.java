package com.bribetra.iface;

import com.bribetra.iface.enums.LivenessState;
import com.bribetra.iface.enums.TrackDetectionSelection;
import com.bribetra.iface.enums.TrackState;
import com.bribetra.iface.enums.TrackType;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN (not the real face engine's class): one followed object, updated by
 * {@link TrackHandler#track}: CLEAN until a face is found, then TRACKED while it is, LOST after.
 * In liveness-dot mode it also notes, for each dot position shown, where the eyes sat within the
 * face box in the frames tracked while that dot was the latest one. A dot seen in at least one
 * frame counts as a liveness frame; the score says how well the eyes followed the dots.
 */
public class Track extends IFaceEntity {

    private TrackState state = TrackState.CLEAN;

    private Face face;

    /** Per dot of the running session: sum of the eyes' x and y offsets in the face box, frame count. */
    private final List<double[]> dotSamples = new ArrayList<>();

    private final List<long[]> seenDots = new ArrayList<>();

    private LivenessState livenessState;

    public Track(final TrackHandler trackHandler) {
        super(FaceEngine.INSTANCE.register(new FaceEngine.Handler()));
    }

    void update(final Face found) {
        if (found != null) {
            face = found;
            state = TrackState.TRACKED;
        } else if (state == TrackState.TRACKED) {
            state = TrackState.LOST;
        }
    }

    public TrackState getState() {
        return state;
    }

    /** FACE while a face is held, else null. */
    public TrackType getType() {
        return face == null ? null : TrackType.FACE;
    }

    public Face getFace(final TrackDetectionSelection selection) {
        return face;
    }

    public void clean() {
        face = null;
        state = TrackState.CLEAN;
        dotSamples.clear();
        seenDots.clear();
        livenessState = null;
    }

    /** Liveness-dot mode: files this frame's eye position under the latest dot shown at or before it. */
    void followDots(final List<long[]> dots, final long timestamp, final int minDotCount) {
        if (dots.size() < seenDots.size()) {
            dotSamples.clear();
            seenDots.clear();
        }
        while (seenDots.size() < dots.size()) {
            seenDots.add(dots.get(seenDots.size()));
            dotSamples.add(new double[3]);
        }
        int latest = -1;
        for (int i = 0; i < seenDots.size(); i++) {
            if (seenDots.get(i)[2] <= timestamp) {
                latest = i;
            }
        }
        if (latest >= 0 && state == TrackState.TRACKED) {
            final FaceFinder.FaceData data = FaceEngine.INSTANCE.face(face.entityNative);
            final float[] mid = data.midpoint();
            final double[] sample = dotSamples.get(latest);
            sample[0] += (mid[0] - data.boxX) / data.boxW - 0.5;
            sample[1] += (mid[1] - data.boxY) / data.boxH - 0.5;
            sample[2]++;
        }
        livenessState = getLivenessFramesCount() >= minDotCount ? LivenessState.INPROGRESS_ENOUGH : LivenessState.INPROGRESS_NOT_ENOUGH;
    }

    /** Null outside liveness-dot mode. */
    public LivenessState getLivenessState() {
        return livenessState;
    }

    /** Dots of the running session seen in at least one tracked frame. */
    public int getLivenessFramesCount() {
        int count = 0;
        for (double[] sample : dotSamples) {
            if (sample[2] > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * 0..1: the mean over both axes of the correlation between the dots' positions and the mean eye
     * offsets seen for them (0 where either does not vary, as with a still picture).
     */
    public float getLivenessScore() {
        double score = 0;
        for (int axis = 0; axis < 2; axis++) {
            final List<double[]> pairs = new ArrayList<>();
            for (int i = 0; i < dotSamples.size(); i++) {
                final double[] sample = dotSamples.get(i);
                if (sample[2] > 0) {
                    pairs.add(new double[]{seenDots.get(i)[axis], sample[axis] / sample[2]});
                }
            }
            score += Math.max(0, correlation(pairs)) / 2;
        }
        return (float) score;
    }

    private static double correlation(final List<double[]> pairs) {
        double ma = 0, mb = 0;
        for (double[] p : pairs) {
            ma += p[0] / pairs.size();
            mb += p[1] / pairs.size();
        }
        double ab = 0, aa = 0, bb = 0;
        for (double[] p : pairs) {
            ab += (p[0] - ma) * (p[1] - mb);
            aa += (p[0] - ma) * (p[0] - ma);
            bb += (p[1] - mb) * (p[1] - mb);
        }
        return aa < 1e-9 || bb < 1e-9 ? 0 : ab / Math.sqrt(aa * bb);
    }
}
