/*
 * Feeds camera frames to a LivenessController for eye-gaze liveness. Calls from other threads only
 * set atomic flags: start sets startRequested and requestStop clears analyzing. The per-frame
 * analyze method acts on those flags in a fixed order. It first derives the face-size bounds from
 * the first frame, then posts a pending STOPPED event, then builds and starts a new controller for
 * a consumed start request, and then forwards the frame while analyzing is set. Frames that reach
 * the end of analyze are closed there.
 */
package com.bribetra.dot.face.liveness.eyegaze;

import androidx.camera.core.ImageProxy;

import com.bribetra.dot.capture.DetectionValidatorFactory;
import com.bribetra.dot.capture.EyeGazeSettings;
import com.bribetra.dot.capture.LivenessController;
import com.bribetra.dot.capture.PreviewAnalyzer;
import com.bribetra.dot.capture.Size2;
import com.bribetra.dot.core.event.BufferedLiveEvent;
import com.bribetra.dot.image.ImageSize;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EyeGazeLivenessAnalyzer implements PreviewAnalyzer {

    /**
     * A single-thread executor that Builder.build creates for this analyzer alone. stopAsync
     * queues work on it.
     */
    final Executor cameraExecutor;

    public final BufferedLiveEvent<EyeGazeEvent> getEvents() {
        return events;
    }

    final EyeGazeSettings qualityThresholds;

    public final Executor getCameraExecutor() {
        return this.cameraExecutor;
    }

    /**
     * Observers receive events from here, including the STOPPED event that analyze posts.
     */
    final BufferedLiveEvent<EyeGazeEvent> events;
    /**
     * start sets this and the next analyze clears it. compareAndSet makes sure each request builds
     * exactly one controller.
     */
    private final AtomicBoolean startRequested;
    /**
     * While true, frames go to the controller. Within this class only requestStop changes it, to
     * false.
     */
    final AtomicBoolean analyzing;
    /**
     * Set only when requestStop actually switched analyzing off, so a stop request made while idle
     * posts no STOPPED event.
     */
    private final AtomicBoolean stopEventPending;
    private final double minFaceSizeRatio;
    private final double maxFaceSizeRatio;
    /**
     * Null until analyze consumes the first start request, and replaced by a new instance on every
     * later one.
     */
    LivenessController controller;
    /**
     * Makes the face-size bounds come from the first frame's dimensions only. Later frames of
     * another size keep those bounds.
     */
    private boolean initialized;
    /**
     * The face-size validation runs once, on the first frame analyzed while analyzing is true.
     */
    private boolean faceSizeChecked;
    /**
     * Holds the minimum face size as width and the maximum as height, both in pixels. It is not an
     * image size.
     */
    private Size2 analysisSize;

    /**
     * Returns at once. controller.onTransitionFinished runs later on the camera executor thread.
     */
    public final void stopAsync() {
        this.cameraExecutor.execute(this::stopProcessor);
    }

    private void stopProcessor() {
        controller.onTransitionFinished();
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        if (!this.initialized) {
            // Face size bounds in pixels, relative to the shorter side of the image
            int imageProxyWidth = imageProxy.getWidth();
            int imageProxyHeight = imageProxy.getHeight();
            // For a 640x480 frame with ratios 0.1 and 0.3, the shorter side is 480, so the bounds
            // are 48.0 and 144.0, rounded to 48 and 144 pixels.
            double minFaceSize = this.minFaceSizeRatio * Math.min(imageProxyWidth, imageProxyHeight);
            double maxFaceSize = this.maxFaceSizeRatio * Math.min(imageProxyWidth, imageProxyHeight);
            this.analysisSize = Size2.of((int) Math.round(minFaceSize), (int) Math.round(maxFaceSize));
            this.initialized = true;
        }

        // The check and the reset happen in one atomic step, so a single stop request posts
        // STOPPED only once.
        if (this.stopEventPending.compareAndSet(true, false)) {
            this.events.postValue(EyeGazeEvent.of(EyeGazeEvent.EyeGazeEventType.STOPPED));
        }

        // This must follow the initialization above, because the new controller takes
        // analysisSize, which is built from the first frame.
        if (this.startRequested.compareAndSet(true, false)) {
            this.controller = new LivenessController(new AnalyzerListener(this), this.qualityThresholds, analysisSize);
            this.controller.startDetection();
        }

        if (this.analyzing.get()) {
            if (!this.faceSizeChecked) {
                // Only the minimum face size, stored as the width, is checked against the frame
                // size. Any failure is rethrown as an IllegalArgumentException that names
                // minFaceSizeRatio.
                int analysisWidth = this.analysisSize.getWidth();
                try {
                    ImageSize imageSize = ImageSize.of(imageProxy.getWidth(), imageProxy.getHeight());
                    DetectionValidatorFactory.createFaceSizeValidator().validate(analysisWidth, imageSize);
                } catch (Exception exception) {
                    throw new IllegalArgumentException("'minFaceSizeRatio' is too low.", exception);
                }

                this.faceSizeChecked = true;
            }

            // The frame is closed right after this call returns, so the controller cannot keep the
            // ImageProxy for later use.
            this.controller.processPhoto(imageProxy);
        }

        imageProxy.close();
    }

    /**
     * Only records the request. The controller is created on the next analyze call, on the
     * analysis thread.
     */
    public final void start() {
        this.startRequested.set(true);
    }

    /**
     * Does nothing unless analyzing is true. Otherwise frames stop going to the controller, and
     * the next analyze call posts STOPPED.
     */
    public final void requestStop() {
        if (this.analyzing.compareAndSet(true, false)) {
            this.stopEventPending.set(true);
        }

    }

    private EyeGazeLivenessAnalyzer(double minFaceSizeRatio, double maxFaceSizeRatio, EyeGazeSettings qualityThresholds, ExecutorService cameraExecutor) {
        this.events = new BufferedLiveEvent<>();
        this.startRequested = new AtomicBoolean();
        this.analyzing = new AtomicBoolean();
        this.stopEventPending = new AtomicBoolean();
        this.minFaceSizeRatio = minFaceSizeRatio;
        this.maxFaceSizeRatio = maxFaceSizeRatio;
        this.qualityThresholds = qualityThresholds;
        this.cameraExecutor = cameraExecutor;
    }

    /**
     * The ratios are boxed and build unboxes them, so both minFaceSizeRatio and maxFaceSizeRatio
     * must be set before build or it throws NullPointerException.
     */
    public static final class Builder {

        private Double minFaceSizeRatio;

        private Double maxFaceSizeRatio;

        private EyeGazeSettings qualityThresholds;

        public final EyeGazeLivenessAnalyzer build() {
            // Every build creates a new single-thread executor, which the analyzer then holds as
            // cameraExecutor.
            ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
            return new EyeGazeLivenessAnalyzer(this.minFaceSizeRatio, this.maxFaceSizeRatio, this.qualityThresholds, cameraExecutor);
        }

        public final EyeGazeLivenessAnalyzer.Builder minFaceSizeRatio(double minFaceSizeRatio) {
            this.minFaceSizeRatio = minFaceSizeRatio;
            return this;
        }

        public final EyeGazeLivenessAnalyzer.Builder maxFaceSizeRatio(double maxFaceSizeRatio) {
            this.maxFaceSizeRatio = maxFaceSizeRatio;
            return this;
        }

        public final EyeGazeLivenessAnalyzer.Builder qualityThresholds(EyeGazeSettings qualityThresholds) {
            this.qualityThresholds = qualityThresholds;
            return this;
        }
    }
}
