/*
 * One-shot setup of a FaceDetector2's tracking state, run as a task. It builds the handler, sets
 * its parameters, creates the tracks, stamps the start time, marks the detector initialized,
 * creates its frame task and then tells the listener. Running it again on an initialized detector
 * returns at once.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.core.Logger;
import com.bribetra.iface.FaceHandler;
import com.bribetra.iface.Track;
import com.bribetra.iface.TrackHandler;

final class FaceHandlerInitializer2 implements Runnable {
    final FaceDetector2 tracker;

    @Override
    public final void run() {
        FaceDetector2 detector = this.tracker;
        if (detector.initialized) {
            return;
        }
        Logger.i(FaceDetector2.LOG_TAG, "Initializing FaceHandler and VisualObjects.");
        FaceDetector2 initializingDetector = this.tracker;
        FaceHandler faceHandler;
        // Creation is serialized on the FaceHandlerFactory class lock, so two initializers cannot
        // create handlers at the same time.
        synchronized (FaceHandlerFactory.class) {
            faceHandler = FaceHandlerFactory.createFaceHandler(null);
        }
        initializingDetector.trackHandler = new TrackHandler(faceHandler);
        this.tracker.trackHandler.setParam("pa.enable_set_private_params", "true");
        this.tracker.trackHandler.setParam("track.liveness_eye_valid_threshold", String.valueOf(600));
        // Two track slots, each bound to the same handler.
        this.tracker.tracks = new Track[2];
        for (int i = 0; i < this.tracker.tracks.length; i++) {
            this.tracker.tracks[i] = new Track(this.tracker.trackHandler);
        }
        this.tracker.startTimeMillis = System.currentTimeMillis();
        this.tracker.initialized = true;
        this.tracker.frameTask = this.tracker.new FrameTask();
        Logger.i(FaceDetector2.LOG_TAG, "FaceHandler and VisualObjects have been initialized.");
        // The listener is read once, and a null listener just skips the notification.
        FaceDetector2.TrackingListener initializationListener = this.tracker.listener;
        if (initializationListener != null) {
            initializationListener.onTrackingStarted();
        }
    }

    FaceHandlerInitializer2(FaceDetector2 faceDetector2) {
        this.tracker = faceDetector2;
    }
}
