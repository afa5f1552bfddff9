/*
 * Builds a tracking session: a face handler, a track handler wrapping it, and a track. All of them
 * end up in a NativeFaceTracker. The handler is created under a lock on FaceHandlerFactory, so
 * concurrent sessions create handlers one at a time.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.FaceHandler;
import com.bribetra.iface.Track;
import com.bribetra.iface.TrackHandler;

public final class TrackSessionFactory {

    public static NativeFaceTracker createTrackSession() {
        FaceHandler faceHandler;
        synchronized (FaceHandlerFactory.class) {
            faceHandler = FaceHandlerFactory.createFaceHandler(null);
        }
        TrackHandler trackHandler = new TrackHandler(faceHandler);
        Track track = new Track(trackHandler);
        return new NativeFaceTracker(trackHandler, track);
    }
}
