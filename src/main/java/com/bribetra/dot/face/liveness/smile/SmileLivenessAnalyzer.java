/*
 * Runs a two-phase face capture on camera frames: first a neutral face is captured, then a smiling
 * one, and both are returned together with presence statistics. analyze works out the preview
 * geometry on the first frame, then feeds each frame to the current FaceCaptureProcessor while
 * capturing is on, and reports progress through the events, zoomRatio and visibleRectangle live
 * data. Control calls from other threads only flip the atomic flags, or queue reset and
 * stopTracker on the camera executor. Capture starts only after restartCandidateSelection; after
 * the neutral capture the tracker is swapped for a smile tracker, and the second capture ends the
 * sequence.
 */
package com.bribetra.dot.face.liveness.smile;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.MutableLiveData;

import com.bribetra.dot.capture.AutoCaptureFailureReason;
import com.bribetra.dot.capture.AutoCaptureKt;
import com.bribetra.dot.capture.AutoCaptureProcessor.ProcessingResult;
import com.bribetra.dot.capture.CameraFrameAnalyzer;
import com.bribetra.dot.capture.DefaultChecks;
import com.bribetra.dot.capture.DetectionValidatorFactory;
import com.bribetra.dot.capture.ExpressionNeutralRule;
import com.bribetra.dot.capture.FaceCaptureProcessor;
import com.bribetra.dot.capture.FacePresenceObserver;
import com.bribetra.dot.capture.FacePresenceTracker;
import com.bribetra.dot.capture.FaceStatistics;
import com.bribetra.dot.capture.NeutralExpressionCheck;
import com.bribetra.dot.capture.QualityRuleSet;
import com.bribetra.dot.capture.Size2;
import com.bribetra.dot.core.event.BufferedLiveEvent;
import com.bribetra.dot.core.geometry.RectangleDouble;
import com.bribetra.dot.core.geometry.RectangleDoubleFactory;
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection;
import com.bribetra.dot.face.commons.autocapture.preview.Preview;
import com.bribetra.dot.face.commons.autocapture.preview.PreviewCalculatorFactory;
import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.dot.face.image.BgrRawImageFactory;
import com.bribetra.dot.image.BgrRawImage;
import com.bribetra.dot.image.ImageRotation;
import com.bribetra.dot.image.ImageSize;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements CameraFrameAnalyzer; instances can only be built inside this package, since the
 * constructor is package-private.
 */
public final class SmileLivenessAnalyzer implements CameraFrameAnalyzer {

    /**
     * The image size used for the preview calculation.
     */
    private final ImageSize imageSize;

    /**
     * A scale type which is used for visible normalized rectangle calculation.
     */
    private final PreviewView.ScaleType scaleType;

    /**
     * Lower bound of the face size as a fraction of the shorter image side; it bounds the quality
     * rules of every tracker and drives the one-time size check in analyze.
     */
    private final double minFaceSizeRatio;

    /**
     * Upper bound of the face size as a fraction of the shorter image side, used with the lower
     * bound in each tracker and in the size check.
     */
    private final double maxFaceSizeRatio;

    /**
     * Passed to NeutralExpressionCheck for the neutral phase tracker, built on restart and on
     * reset.
     */
    private final double neutralValue;

    /**
     * Passed to ExpressionNeutralRule for the smile phase tracker, built after the neutral face is
     * captured.
     */
    private final double smileValue;

    /**
     * Base rule list shared by every tracker; each phase copies it before adding its expression
     * rule, so this list itself stays unchanged across phases.
     */
    private final ArrayList filters = DefaultChecks.createDefaultList();

    private final MutableLiveData<RectangleDouble> visibleRectangle = new MutableLiveData<>();

    private final MutableLiveData<Double> zoomRatio = new MutableLiveData<>();

    private final BufferedLiveEvent<SmileLivenessEvent> events = new BufferedLiveEvent<>();

    /**
     * Set from any thread by restartCandidateSelection and consumed once by analyze with
     * compareAndSet, which builds a fresh neutral phase tracker on the next frame.
     */
    private final AtomicBoolean restartRequested = new AtomicBoolean();

    /**
     * True while frames go to the tracker; analyze drops frames while it is false. It is cleared
     * by stop, reset and release, and by the CAPTURED step itself.
     */
    private final AtomicBoolean capturing = new AtomicBoolean();

    /**
     * Set by requestStop only when that call actually turned capturing off; analyze consumes it to
     * post STOPPED once.
     */
    private final AtomicBoolean stopRequested = new AtomicBoolean();

    /**
     * Fed on each processed frame with the presence flags, and asked for the statistics that go
     * into the final result.
     */
    private final FacePresenceObserver controller;

    private final Executor cameraExecutor;

    /**
     * False until the first frame has set the preview and posted READY.
     */
    private boolean initialized;

    private Preview preview;

    /**
     * Set after a capturing frame passes the face size check; a failed check leaves it false, so
     * the next capturing frame checks again.
     */
    private boolean sizeChecked;

    /**
     * Current phase processor; replaced on restart, on the neutral capture and on reset, and reset
     * by stopTracker.
     */
    private FaceCaptureProcessor tracker;

    /**
     * The neutral phase result: null means the neutral phase is running, non-null means the smile
     * phase is.
     */
    private DetectedFace selectedFace;

    public void restartCandidateSelection() {
        restartRequested.set(true);
    }

    /**
     * Has effect only while capturing; the STOPPED event is posted from analyze on the next frame,
     * not here.
     */
    public void requestStop() {
        if (capturing.compareAndSet(true, false)) {
            stopRequested.set(true);
        }
    }

    /**
     * @return a listener to be notified of each {@link SmileLivenessEvent}
     */
    public BufferedLiveEvent<SmileLivenessEvent> getEvents() {
        return events;
    }

    /**
     * @return a listener to be notified of each zoom ratio value changes
     */
    public MutableLiveData<Double> getZoomRatio() {
        return zoomRatio;
    }

    /**
     * @return a listener to be notified of each visible rectangle changes
     */
    public MutableLiveData<RectangleDouble> getVisibleRectangle() {
        return visibleRectangle;
    }

    public Executor getCameraExecutor() {
        return cameraExecutor;
    }

    /**
     * The executor is stored as a plain Executor, but release casts it back to ExecutorService to
     * shut it down.
     */
    SmileLivenessAnalyzer(@NonNull final ImageSize imageSize,
                          @NonNull final PreviewView.ScaleType scaleType,
                          final double minFaceSizeRatio,
                          final double maxFaceSizeRatio,
                          final double neutralValue,
                          final double smileValue,
                          @NonNull ExecutorService cameraExecutor,
                          @NonNull FacePresenceTracker controller) {
        this.imageSize = imageSize;
        this.scaleType = scaleType;
        this.minFaceSizeRatio = minFaceSizeRatio;
        this.maxFaceSizeRatio = maxFaceSizeRatio;
        this.neutralValue = neutralValue;
        this.smileValue = smileValue;
        this.cameraExecutor = cameraExecutor;
        this.controller = controller;
    }

    @Override
    @WorkerThread
    public final void analyze(@NonNull final ImageProxy image) {
        // Preview geometry depends on the frame size and rotation, so it is computed from the
        // first frame only and then reused as the region of every tracker.
        if (!initialized) {
            final ImageSize sourceImageSize = ImageSize.of(image.getWidth(), image.getHeight());
            final ImageRotation imageRotation = ImageRotation.of(image.getImageInfo().getRotationDegrees());
            preview = PreviewCalculatorFactory.INSTANCE.create().calculate(sourceImageSize, imageSize, imageRotation, scaleType);
            // The visible area re-expressed relative to the detection area, posted for the UI.
            final RectangleDouble visibleRectangle = RectangleDoubleFactory.createNormalizedToNewBaseRectangle(
                    preview.getVisibleNormalizedRectangle(),
                    preview.getDetectionNormalizedRectangle()
            );
            this.visibleRectangle.postValue(visibleRectangle);
            // Example: a placeholder spanning 0.6 of the width with a visible width of 0.8 gives a
            // zoom ratio of 0.6 / 0.8 = 0.75.
            final double placeholderSize = preview.getSourceImageSize()
                    .convertRatioToShorterSideToWidth(preview.getPlaceholderDiameterToShorterSideRatio());
            final double visibleWidth = preview.getVisibleNormalizedRectangle().calculateWidth();
            final double zoomRatio = placeholderSize / visibleWidth;
            this.zoomRatio.postValue(zoomRatio);
            events.postValue(SmileLivenessEvent.of(SmileLivenessEvent.Type.READY));
            initialized = true;
        }

        // Checked before the capturing check, so STOPPED is still posted even though requestStop
        // has already turned capturing off.
        if (this.stopRequested.compareAndSet(true, false)) {
            events.postValue(SmileLivenessEvent.of(SmileLivenessEvent.Type.STOPPED));
        }

        // The neutral phase tracker is built here, after initialization, because its region comes
        // from the preview computed above.
        if (this.restartRequested.compareAndSet(true, false)) {
            final ArrayList copy = new ArrayList<>(filters);
            copy.add(NeutralExpressionCheck.of(this.neutralValue));
            final FaceCaptureProcessor autoCaptureController = AutoCaptureKt.createController(new QualityRuleSet.Builder(copy)
                    .setMinRatio(minFaceSizeRatio)
                    .setMaxRatio(maxFaceSizeRatio)
                    .useSingleFrame()
                    .useShortDuration()
                    .setRegion(preview.getDetectionNormalizedRectangle())
                    .build());
            this.tracker = autoCaptureController;
            this.capturing.set(true);
        }

        // Frames are closed and dropped until a restart turns capturing on.
        if (!this.capturing.get()) {
            image.close();
            return;
        }

        // Example: a 640x480 frame with ratios 0.1 and 0.3 gives a shorter side of 480 and a face
        // size of 48 by 144; only the 48 is validated against the frame size, and any exception
        // becomes an IllegalArgumentException thrown out of analyze.
        if (!sizeChecked) {
            try {
                final double shorterSide = Math.min(image.getWidth(), image.getHeight());
                final Size2 faceSize = Size2.of((int) Math.round(minFaceSizeRatio * shorterSide), (int) Math.round(shorterSide * maxFaceSizeRatio));
                final ImageSize sourceImageSize = ImageSize.of(image.getWidth(), image.getHeight());
                DetectionValidatorFactory.createFaceSizeValidator().validate(faceSize.getWidth(), sourceImageSize);
            } catch (final Exception e) {
                throw new IllegalArgumentException("'minFaceSizeRatio' is too low.", e);
            }
            sizeChecked = true;
        }

        final BgrRawImage bgrRawImage = BgrRawImageFactory.create(image);
        // CameraX timestamps are in nanoseconds; dividing by one million gives milliseconds, so
        // 5,000,000,000 becomes 5000.
        final long timestamp = image.getImageInfo().getTimestamp() / 1000000L;

        final ProcessingResult result = tracker.process(bgrRawImage, timestamp);

        // Capturing may have been cleared by stop or reset while process ran; the result of this
        // frame is then discarded.
        if (!this.capturing.get()) {
            image.close();
            return;
        }

        // Presence logic
        boolean isCandidatePresent = !result.getDetection().getValidatorIdentifiers().contains(AutoCaptureFailureReason.FACE_NOT_DETECTED.name());
        // A candidate counts as present unless the detection lists the FACE_NOT_DETECTED
        // validator; once a neutral face is stored, a missing face also posts
        // CRITICAL_FACE_PRESENCE_LOST, and PROCESSED is still posted below.
        boolean isCandidateSelected = selectedFace != null;
        ((FacePresenceTracker) controller).onFrame(timestamp, !isCandidatePresent, isCandidateSelected);
        if (isCandidateSelected && !isCandidatePresent) {
            events.postValue(SmileLivenessEvent.of(SmileLivenessEvent.Type.CRITICAL_FACE_PRESENCE_LOST));
        }

        final FaceAutoCaptureDetection detection = result.getDetection();
        events.postValue(SmileLivenessEvent.of(SmileLivenessEvent.Type.PROCESSED, detection));

        // The same processor event maps to a neutral or a smile phase event, depending on whether
        // a neutral face is already stored.
        if (result.getEvents().contains(ProcessingResult.ProcessingEvent.CANDIDATE_SELECTION_STARTED)) {
            if (this.selectedFace == null) {
                events.postValue(SmileLivenessEvent.of(SmileLivenessEvent.Type.NEUTRAL_PHASE_CANDIDATE_SELECTION_STARTED));
            } else {
                events.postValue(SmileLivenessEvent.of(SmileLivenessEvent.Type.SMILE_PHASE_CANDIDATE_SELECTION_STARTED));
            }
        }

        if (result.getEvents().contains(ProcessingResult.ProcessingEvent.CAPTURED)) {
            // Claims the capture by turning capturing off; if another thread has already cleared
            // it, the capture is ignored.
            if (!this.capturing.compareAndSet(true, false)) {
                image.close();
                return;
            }
            final DetectedFace selectedFace = result.getResult().getDetectedFace();
            // First capture: store it as the neutral face, swap in a smile tracker, then turn
            // capturing back on so the next frame keeps processing.
            if (this.selectedFace == null) {
                this.selectedFace = selectedFace;
                events.postValue(SmileLivenessEvent.of(SmileLivenessEvent.Type.NEUTRAL_PHASE_FINISHED));
                final ArrayList copy = new ArrayList<>(filters);
                copy.add(ExpressionNeutralRule.create(this.smileValue));
                final FaceCaptureProcessor autoCaptureController = AutoCaptureKt.createController(new QualityRuleSet.Builder(copy)
                        .setMinRatio(minFaceSizeRatio)
                        .setMaxRatio(maxFaceSizeRatio)
                        .useSingleFrame()
                        .useShortDuration()
                        .setRegion(preview.getDetectionNormalizedRectangle())
                        .build());
                this.tracker = autoCaptureController;
                this.capturing.set(true);
            } else {
                // Second capture: capturing stays off, so later frames are dropped until a restart
                // or reset.
                final FaceStatistics statistics = ((FacePresenceTracker) controller).buildStatistics();
                final SmileLivenessResult smileLivenessResult = SmileLivenessResult.of(this.selectedFace, selectedFace, statistics);
                events.postValue(SmileLivenessEvent.of(SmileLivenessEvent.Type.FINISHED, smileLivenessResult));
            }
        }

        // image must be always closed by the consumer
        image.close();
    }

    /**
     * Unlike requestStop, posts no STOPPED event; the tracker reset is queued on the camera
     * executor.
     */
    public final void stopAsync() {
        capturing.compareAndSet(true, false);
        cameraExecutor.execute(this::stopTracker);
    }

    /**
     * Ends the analyzer for good: frames are no longer processed, the tracking session is closed
     * on the camera executor, and the executor then shuts down.
     */
    public final void release() {
        // shutdown still runs the stopTracker task queued just before it, since an ExecutorService
        // finishes already submitted tasks.
        capturing.set(false);
        cameraExecutor.execute(this::stopTracker);
        ((ExecutorService) cameraExecutor).shutdown();
    }

    /**
     * Capturing stays off after the reset; RESET_DONE tells the caller to call
     * restartCandidateSelection, which builds another neutral tracker on the next frame.
     */
    public final void resetAsync() {
        capturing.compareAndSet(true, false);
        cameraExecutor.execute(this::reset);
    }

    /**
     * Clears the neutral result so the next capture is treated as the neutral phase again.
     */
    private void reset() {
        selectedFace = null;
        final ArrayList copy = new ArrayList<>(filters);
        copy.add(NeutralExpressionCheck.of(this.neutralValue));
        final FaceCaptureProcessor autoCaptureController = AutoCaptureKt.createController(new QualityRuleSet.Builder(copy)
                .setMinRatio(minFaceSizeRatio)
                .setMaxRatio(maxFaceSizeRatio)
                .useSingleFrame()
                .useShortDuration()
                .setRegion(preview.getDetectionNormalizedRectangle())
                .build());
        this.tracker = autoCaptureController;
        this.events.postValue(SmileLivenessEvent.of(SmileLivenessEvent.Type.RESET_DONE));
    }

    @WorkerThread
    private void stopTracker() {
        // Reads the field once, so the null check and the reset act on the same processor even if
        // the field is replaced meanwhile.
        final FaceCaptureProcessor tracker = this.tracker;
        if (tracker != null) {
            tracker.reset();
        }
    }

}
