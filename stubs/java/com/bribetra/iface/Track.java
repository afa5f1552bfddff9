package com.bribetra.iface;

import com.bribetra.iface.enums.TrackDetectionSelection;
import com.bribetra.iface.enums.TrackState;
import com.bribetra.iface.enums.TrackType;

/**
 * STAND-IN (not the real face engine's class): one followed object, updated by
 * {@link TrackHandler#track}: CLEAN until a face is found, then TRACKED while it is, LOST after.
 */
public class Track extends IFaceEntity {

    private TrackState state = TrackState.CLEAN;

    private Face face;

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
    }
}
