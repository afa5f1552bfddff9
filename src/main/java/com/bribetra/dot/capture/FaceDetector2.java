/*
 * Runs face tracking on camera frames away from the caller's thread. startTracking hands an
 * initializer to a single-thread control executor; once initialized is true, pushFrame passes
 * frames one at a time to a single-thread tracking executor, where a reused FrameTask converts the
 * frame, runs trackHandler.track and tells the listener whether a face was tracked. Dot position
 * and tracking mode changes run on that same tracking executor, so they stay in order with frames.
 * close also goes through the control executor and shuts tracking down before releasing the tracks
 * and the handler.
 */
package com.bribetra.dot.capture;

import com.bribetra.commons.img.RawBGRImage;
import com.bribetra.dot.core.Logger;
import com.bribetra.iface.IFaceException;
import com.bribetra.iface.Track;
import com.bribetra.iface.TrackHandler;
import com.bribetra.iface.enums.IFaceExceptionCode;
import com.bribetra.iface.enums.Parameter;
import com.bribetra.iface.enums.TrackState;
import com.bribetra.iface.enums.TrackTrackingMode;
import com.bribetra.iface.enums.TrackType;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FaceDetector2 implements Closeable {

    static final String LOG_TAG = "dot-face:".concat("d3");
    /**
     * Static, so the counter and the every-20-frames log cadence are shared by all instances; each
     * constructor replaces fpsCounter.
     */
    private static FpsCounter fpsCounter = null;
    private static int frameCounter = 0;
    /**
     * Base for the timestamps passed to track and to setLivenessDotPosition, so both are measured
     * from the same point.
     */
    long startTimeMillis = 0;
    /**
     * These package-visible fields are read but never assigned by this class's own methods; they
     * must be set before initialized becomes true, or the executor tasks will dereference null.
     */
    TrackHandler trackHandler = null;
    Track[] tracks = null;
    private final Size2 config;
    private final int minDotPositionCount;
    /**
     * Set by the first FrameTask run so the tracker parameters are applied only once per instance.
     */
    private volatile boolean paramsSet = false;
    volatile boolean initialized = false;
    /**
     * Lets only one frame be queued or in tracking at a time; FrameTask clears it in its finally
     * block.
     */
    private volatile AtomicBoolean processing = new AtomicBoolean(false);
    private ExecutorService trackingExecutor;
    private ExecutorService controlExecutor;
    /**
     * Guards the shutdown check in pushFrame against close, so no task is queued once shutdown has
     * begun.
     */
    private final Object lock = new Object();
    /**
     * One task instance reused for every frame; only its frame field changes between runs.
     */
    FrameTask frameTask = null;
    TrackingListener listener = null;

    public FaceDetector2(Size2 config, int minDotPositionCount) {
        this.config = config;
        this.minDotPositionCount = minDotPositionCount;
        // Separate executors keep setup and teardown from waiting behind frame work, while frame,
        // dot and mode tasks run in submission order.
        trackingExecutor = Executors.newSingleThreadExecutor();
        controlExecutor = Executors.newSingleThreadExecutor();
        fpsCounter = new FpsCounter();
    }

    public interface TrackingListener {

        void onTrackingLost();

        void onTrackingStarted();

        void onFaceTracked(Track trackedFace, CapturedPhoto capturedPhoto);

        void onNoFaceDetected();
    }

    public final synchronized void setListener(TrackingListener listener) {
        this.listener = listener;
    }

    public final void setDotPosition2(ScreenPoint position) {
        // Checked on the caller's thread; a position sent before initialization or after tracking
        // is lost is dropped with a log.
        if (!initialized) {
            Logger.e(LOG_TAG, "Ignoring setDotPosition() tracking not inited");
            return;
        }
        trackingExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long currentTimeStamp = System.currentTimeMillis();
                    // Measured from startTimeMillis, the same base FrameTask uses; a start of 1000
                    // and a current time of 1750 give 750.
                    long timestamp = currentTimeStamp - startTimeMillis;
                    // The position is applied only while the handler is in liveness dot mode,
                    // which setDotTracking2(true) selects.
                    if (trackHandler.getParam(Parameter.TRACK_TRACKING_MODE).equals(TrackTrackingMode.LIVENESS_DOT.toString())) {
                        Logger.i(LOG_TAG, "Setting dot position: " + position + ", timestamp: " + timestamp);
                        trackHandler.setLivenessDotPosition(position.getX(), position.getY(), timestamp);
                    } else {
                        Logger.w(LOG_TAG, "Invalid tracking mode. Dot position not set.");
                    }
                } catch (IFaceException e) {
                    IFaceExceptionCode code = e.getCode();
                    // This code counts as tracking lost: clearing initialized makes later
                    // pushFrame and dot calls return early. Other IFaceException codes end the
                    // task without further action.
                    if (code == IFaceExceptionCode.LIVENESS_DOT_POSITION_REDUNDANT_DEFINITION) {
                        Logger.e(LOG_TAG, "Face was not tracked within the liveness tracking window.");
                        initialized = false;
                        listener.onTrackingLost();
                    }
                }
            }
        });
    }

    public final void setDotTracking2(final boolean enabled) {
        if (!initialized) {
            Logger.e(LOG_TAG, "Ignoring setDotTracking() tracking not inited");
            return;
        }
        trackingExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String trackingMode;
                // Turning dot tracking off cleans every track before switching back to object
                // tracking, so the new mode starts without earlier track state.
                if (enabled) {
                    trackingMode = TrackTrackingMode.LIVENESS_DOT.toString();
                } else {
                    trackingMode = TrackTrackingMode.OBJECT_TRACKING.toString();
                    for (Track track : tracks) {
                        track.clean();
                    }
                }
                Logger.i(LOG_TAG, "Setting tracking mode: " + trackingMode);
                trackHandler.setParam(Parameter.TRACK_TRACKING_MODE, trackingMode);
            }
        });
    }

    public final void startTracking() {
        // Returns at once; the initializer runs later on the control executor, so pushFrame may
        // return false until it has run.
        controlExecutor.submit(new FaceHandlerInitializer2(this));
    }

    public final boolean pushFrame(CapturedPhoto capturedPhoto) {
        if (!initialized) {
            Logger.e(LOG_TAG, "Dropping frame, tracking not inited");
            return false;
        }
        // If a frame is already queued or being tracked, this frame is dropped yet true is still
        // returned; false means only that tracking is not initialized.
        if (processing.compareAndSet(false, true)) {
            synchronized (lock) {
                // After close has shut the executor down, the frame is not queued.
                if (!trackingExecutor.isShutdown()) {
                    FrameTask task = frameTask;
                    task.frame = capturedPhoto;
                    trackingExecutor.execute(task);
                }
            }
        }
        return true;
    }

    @Override
    public final void close() {
        // Cleared at once so frame tasks still running, which copy the listener into a local and
        // check it, stop calling back.
        listener = null;
        controlExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Holding the lock while shutting down keeps pushFrame from queueing new tasks;
                // awaitTermination then waits up to 10 seconds for queued frame, dot and mode
                // tasks before the tracks and handler are closed.
                synchronized (lock) {
                    initialized = false;
                    trackingExecutor.shutdown();
                    try {
                        trackingExecutor.awaitTermination(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Logger.e(LOG_TAG, "Could not terminate executors " + e.getMessage());
                    }
                }
                for (Track track : tracks) {
                    track.close();
                }
                trackHandler.close();

                // Shutting down its own executor from inside this task lets the task finish but
                // accepts no later submissions.
                controlExecutor.shutdown();
            }
        });
    }

    final class FrameTask implements Runnable {

        private CapturedPhoto frame;

        @Override
        public void run() {
            try {
            fpsCounter.tick();
            frameCounter++;
            // FPS is logged once every 20 frames.
            if (frameCounter >= 20) {
                frameCounter = 0;
                Logger.i(LOG_TAG, "FPS : " + fpsCounter.getFps() + " fps");
            }

            final RawBGRImage inputImage = FrameToRawImageConverter.convert(frame);

            //Optimization avoid setting of params every frame
            if (!paramsSet) {
                // Config width and height become the minimum and maximum object sizes; discovery
                // runs every 1000 ms and the tracker starts in object tracking mode.
                trackHandler.setParam(Parameter.TRACK_MIN_OBJECT_SIZE, Integer.toString(config.getWidth()));
                trackHandler.setParam(Parameter.TRACK_MAX_OBJECT_SIZE, Integer.toString(config.getHeight()));

                trackHandler.setParam(Parameter.TRACK_TRACKING_MODE, TrackTrackingMode.OBJECT_TRACKING.toString());
                trackHandler.setParam(Parameter.TRACK_DISCOVERY_FREQUENCE_MS, String.valueOf(1000));

                trackHandler.setParam(Parameter.TRACK_MIN_DOT_POSITION_COUNT, String.valueOf(minDotPositionCount));

                Logger.i(LOG_TAG, "Setting track parameters, min eye dist : " + config.getWidth() + ", max eye dist " + config.getHeight());

                paramsSet = true;
            }


            long start = System.currentTimeMillis();
            long timeStamp = System.currentTimeMillis() - startTimeMillis;
            // track updates the tracks array in place with each slot's state for this frame.
            trackHandler.track(inputImage, timeStamp, tracks);

            long elapsedTime = System.currentTimeMillis() - start;

            ArrayList<Track> filteredTrackedObjects = new ArrayList<Track>();
            // Tracked entries are kept and lost ones are cleaned; tracks in states TRACKED, LOST,
            // TRACKED give two kept entries and one cleaned slot.
            for (Track t : tracks) {
                if (t.getState() == TrackState.TRACKED) {
                    filteredTrackedObjects.add(t);
                } else if (t.getState() == TrackState.LOST) {
                    t.clean();
                }
            }

            Logger.i(LOG_TAG, "TIME 1 - Tracking of faces [ms] : " + elapsedTime +
                    ", tracked objects count = " + filteredTrackedObjects.size() +
                    " timeStamp = " + timeStamp);
            
            Track maxFaceDetected = null;
            // The first kept entry of type FACE is the one reported; the loop stops there.
            for (int i = 0; i < filteredTrackedObjects.size(); i++) {
                if (filteredTrackedObjects.get(i).getState() == TrackState.TRACKED) {
                    if (filteredTrackedObjects.get(i).getType() == TrackType.FACE) {
                        maxFaceDetected = filteredTrackedObjects.get(i);
                        break;
                    }
                } else {
                    filteredTrackedObjects.clear(); // Preventing firing the onFaceTracked event
                }
            }

            final TrackingListener currentListener = listener;
            if (null != currentListener) {
                // onFaceTracked fires whenever any tracked entry was kept, otherwise
                // onNoFaceDetected.
                if (filteredTrackedObjects.size() > 0) {
                    currentListener.onFaceTracked(maxFaceDetected, frame);
                } else {
                    currentListener.onNoFaceDetected();
                }
            }

            } finally {
                // Cleared even when the run throws, so pushFrame() keeps accepting later frames.
                processing.set(false);
            }
        }
    }
}
