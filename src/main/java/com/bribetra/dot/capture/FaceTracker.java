/*
 * Tracks faces in camera frames on a background thread and reports each frame's result to a
 * listener. processFrame converts an ImageProxy to a CapturedPhoto. If tracking is running and no
 * frame is in flight, it hands the frame to one reused TrackingTask on a one-thread executor. The
 * task converts the frame to a BGR image, sets tracker parameters on first use and tracks faces
 * across the tracks array. It then calls onFacesTracked with FaceKeypoints, or calls
 * onPhotoCaptured with the frame when none are left. A second one-thread executor runs
 * setListener's initializer and close in submission order.
 */
package com.bribetra.dot.capture;

import androidx.camera.core.ImageProxy;

import com.bribetra.commons.geom.Point;
import com.bribetra.commons.img.RawBGRImage;
import com.bribetra.dot.core.Logger;
import com.bribetra.dot.core.geometry.PointInt;
import com.bribetra.dot.core.geometry.RectangleInt;
import com.bribetra.iface.Face;
import com.bribetra.iface.Track;
import com.bribetra.iface.TrackHandler;
import com.bribetra.iface.enums.Parameter;
import com.bribetra.iface.enums.TrackDetectionSelection;
import com.bribetra.iface.enums.TrackState;
import com.bribetra.iface.enums.TrackType;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FaceTracker implements Closeable {
    static final String TAG = "dot-face:".concat("b3");
    /**
     * Static, so all instances share it, and each constructor replaces it.
     */
    private static FpsCounter fpsCounter = null;
    /**
     * Shared by all instances, and reset to zero every 20 frames after logging.
     */
    private static int frameCounter = 0;
    /**
     * Nothing in this class assigns these package-private fields or running. Until running is true
     * every frame is dropped, and task, trackHandler and tracks must be non-null before a frame is
     * tracked or close runs.
     */
    long startTime = 0;
    TrackHandler trackHandler = null;
    Track[] tracks = null;
    private volatile boolean paramsConfigured = false;
    volatile boolean running = false;
    /**
     * Only one frame is in flight at a time. The tracking task clears this when it finishes,
     * including when it throws.
     */
    private volatile AtomicBoolean processing = new AtomicBoolean(false);
    private volatile boolean hasTracked = false;
    private ExecutorService notifyExecutor = null;
    private ExecutorService trackExecutor = null;
    /**
     * processFrame checks isShutdown and executes under this lock, and close shuts the executor
     * down and waits under it.
     */
    private final Object lock = new Object();
    TrackingTask task = null;
    private Listener listener = null;
    private final Size2 faceHandler;
    private final ProxyFrameSource frameConverter;

    public interface Listener {
        void onFacesTracked(ArrayList arrayList);

        void onPhotoCaptured(CapturedPhoto capturedPhoto);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
        // Queued on the notify executor, so it runs before any close submitted later.
        this.notifyExecutor.submit(new FaceHandlerInitializer(this));
    }

    public final void processFrame(ImageProxy imageProxy) {
        CapturedPhoto frame = this.frameConverter.toFrame(imageProxy);
        // Frames arriving while the previous one is still being tracked are dropped.
        if (this.running && this.processing.compareAndSet(false, true)) {
            // Checking isShutdown under the lock keeps execute from being called on an executor
            // that close has shut down, which would throw RejectedExecutionException. If it is
            // shut down, processing stays true, so later frames are dropped.
            synchronized (this.lock) {
                if (!this.trackExecutor.isShutdown()) {
                    TrackingTask trackingTask = this.task;
                    // One TrackingTask is reused. Overwriting its photo works only because the
                    // processing flag keeps a single frame in flight.
                    trackingTask.photo = frame;
                    this.trackExecutor.execute(trackingTask);
                }
            }
        }
    }

    public FaceTracker(Size2 size2, ImageScaleLayout imageScaleLayout) {
        this.faceHandler = size2;
        this.trackExecutor = Executors.newSingleThreadExecutor();
        this.notifyExecutor = Executors.newSingleThreadExecutor();
        fpsCounter = new FpsCounter();
        this.frameConverter = createConverter(imageScaleLayout);
    }

    private static ProxyFrameSource createConverter(ImageScaleLayout imageScaleLayout) {
        return new ProxyFrameSource.Builder().setOrientation(imageScaleLayout).build();
    }

    @Override
    public final void close() {
        this.listener = null;
        this.notifyExecutor.submit(new Runnable() {
            @Override
            public final void run() {
                synchronized (FaceTracker.this.lock) {
                    FaceTracker.this.trackExecutor.shutdown();
                    try {
                        // Waits up to 10 seconds; on timeout or interrupt it still goes on to
                        // close the tracks and the handler.
                        FaceTracker.this.trackExecutor.awaitTermination(10L, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Logger.e(FaceTracker.TAG, "Could not terminate executors " + e.getMessage());
                    }
                }
                // Tracks are closed before trackHandler, and both only after the tracking executor
                // has been shut down.
                for (Track track : FaceTracker.this.tracks) {
                    track.close();
                }
                FaceTracker.this.trackHandler.close();
                // Shut down last. After this, a later setListener call would throw
                // RejectedExecutionException from submit.
                FaceTracker.this.notifyExecutor.shutdown();
            }
        });
    }

    final class TrackingTask implements Runnable {
        private CapturedPhoto photo;

        TrackingTask() {
        }

        @Override
        public final void run() {
            try {
            FaceTracker.fpsCounter.tick();
            FaceTracker.frameCounter++;
            // Logs the frame rate once every 20 frames, then restarts the count.
            if (FaceTracker.frameCounter >= 20) {
                FaceTracker.frameCounter = 0;
                Logger.i(FaceTracker.TAG, "FPS : " + FaceTracker.fpsCounter.getFps() + " fps");
            }
            RawBGRImage convert = FrameToRawImageConverter.convert(this.photo);
            // Runs once, on the first tracked frame: the min and max face sizes come from
            // faceHandler's width and height, with a 500 ms discovery interval.
            if (!FaceTracker.this.paramsConfigured) {
                FaceTracker.this.trackHandler.setParam(Parameter.TRACK_MIN_OBJECT_SIZE, Integer.toString(FaceTracker.this.faceHandler.getWidth()));
                FaceTracker.this.trackHandler.setParam(Parameter.TRACK_MAX_OBJECT_SIZE, Integer.toString(FaceTracker.this.faceHandler.getHeight()));
                FaceTracker.this.trackHandler.setParam(Parameter.TRACK_DISCOVERY_FREQUENCE_MS, String.valueOf(500));
                Logger.i(FaceTracker.TAG, "Setting track parameters, min face size : " + FaceTracker.this.faceHandler.getWidth() + ", max face size " + FaceTracker.this.faceHandler.getHeight() + ", discovery [ms] : " + String.valueOf(500));
                FaceTracker.this.trackHandler.setParam(Parameter.TRACK_DEEP_TRACK, "true");
                FaceTracker.this.trackHandler.setParam("pa.enable_set_private_params", "true");
                FaceTracker.this.trackHandler.setParam("track.disable_ms", "true");
                FaceTracker.this.paramsConfigured = true;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The timestamp is relative to startTime, and the duration times the track call alone.
            long timestamp = System.currentTimeMillis() - FaceTracker.this.startTime;
            FaceTracker.this.trackHandler.track(convert, timestamp, FaceTracker.this.tracks);
            long trackingDuration = System.currentTimeMillis() - currentTimeMillis;
            ArrayList arrayList = new ArrayList();
            for (Track track : FaceTracker.this.tracks) {
                // TRACKED tracks are collected and LOST ones cleaned; tracks in any other state
                // are left alone.
                if (track.getState() == TrackState.TRACKED) {
                    arrayList.add(track);
                } else if (track.getState() == TrackState.LOST) {
                    track.clean();
                }
            }
            boolean z = arrayList.size() > 0;
            if (z != FaceTracker.this.hasTracked) {
                FaceTracker.this.hasTracked = z;
            }
            Logger.i(FaceTracker.TAG, "TIME 1 - Tracking of faces [ms] : " + trackingDuration + ", tracked objects count = " + arrayList.size() + " timeStamp = " + timestamp);
            ArrayList faceKeypointsList = new ArrayList();
            for (int i = 0; i < arrayList.size(); i++) {
                if (((Track) arrayList.get(i)).getType() == TrackType.FACE) {
                    Face face = ((Track) arrayList.get(i)).getFace(TrackDetectionSelection.LAST);
                    if (face != null) {
                        FaceKeypoints fromFace = FaceKeypoints.fromFace(face, this.photo);
                        Point faceCenter = fromFace.getFaceCenter();
                        // Under CENTER_CROP a face is kept only if its center, multiplied by the
                        // photo scale, falls inside the crop region; e.g. with scale 2.0, a center
                        // at (100, 150) is tested as (200, 300).
                        if (this.photo.getCropMode() == ScaleType.CENTER_CROP) {
                            double scale = this.photo.getScale();
                            double scale2 = this.photo.getScale();
                            Point point = new Point((int) (faceCenter.getX() * scale), (int) (faceCenter.getY() * scale2));
                            PointInt of = PointInt.of(point.getX(), point.getY());
                            RectangleInt region = this.photo.getRegion();
                            if (region.contains(of)) {
                                faceKeypointsList.add(fromFace);
                            }
                        } else {
                            faceKeypointsList.add(fromFace);
                        }
                    }
                }
            }
            if (FaceTracker.this.listener != null) {
                // An empty list, whether no face was tracked or all fell outside the region, sends
                // the frame itself to onPhotoCaptured instead.
                if (faceKeypointsList.size() > 0) {
                    FaceTracker.this.listener.onFacesTracked(faceKeypointsList);
                } else {
                    FaceTracker.this.listener.onPhotoCaptured(this.photo);
                }
            }
            } finally {
                // Cleared even when tracking throws, so the next frame is accepted.
                FaceTracker.this.processing.set(false);
            }
        }
    }
}
