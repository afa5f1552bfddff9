/*
 * One-time setup task for a FaceTracker. When the tracker is not running, it gets the shared
 * handler from FaceHandlerFactory with no configuration, wraps it in a TrackHandler, and fills a
 * two-slot Track array with tracks bound to that handler. It then creates a TrackingTask and
 * records the start time. The running flag is set last, after every field is in place; if the
 * tracker is already running, run does nothing.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.core.Logger;
import com.bribetra.iface.FaceHandler;
import com.bribetra.iface.Track;
import com.bribetra.iface.TrackHandler;

final class FaceHandlerInitializer implements Runnable {
    final FaceTracker owner;

    FaceHandlerInitializer(FaceTracker faceTracker) {
        this.owner = faceTracker;
    }

    @Override // java.lang.Runnable
    public void run() {
        FaceHandler faceHandler;
        if (!this.owner.running) {
            Logger.i(FaceTracker.TAG, "Initializing FaceHandler and VisualObjects.");
            FaceTracker faceTracker = this.owner;
            synchronized (FaceHandlerFactory.class) {
                faceHandler = FaceHandlerFactory.createFaceHandler(null);
            }
            faceTracker.trackHandler = new TrackHandler(faceHandler);
            this.owner.tracks = new Track[2];
            int i = 0;
            FaceTracker faceTracker2;
            while (true) {
                faceTracker2 = this.owner;
                Track[] trackArr = faceTracker2.tracks;
                if (i >= trackArr.length) {
                    break;
                }
                TrackHandler trackHandler = this.owner.trackHandler;
                trackArr[i] = new Track(trackHandler);
                i++;
            }
            faceTracker2.task = faceTracker2.new TrackingTask();
            faceTracker2.startTime = System.currentTimeMillis();
            this.owner.running = true;
            Logger.i(FaceTracker.TAG, "FaceHandler and VisualObjects have been initialized.");
        }
    }
}
