/*
 * Runs an eye-gaze liveness check. Camera frames are converted and pushed into a face detector,
 * and the detector's callbacks move a state machine from face quality checks, through a series of
 * on-screen dot positions, to a final liveness score. The listener hears about face-state changes,
 * each segment transition to animate, the score with the images captured per segment, and
 * failures. startDetection must run before start, because start changes state and that uses the
 * detector. After each transition the host calls onTransitionFinished to place the dot and start
 * the settle timer.
 */
package com.bribetra.dot.capture;

import androidx.camera.core.ImageProxy;

import com.bribetra.dot.core.Logger;
import com.bribetra.dot.face.image.BgrRawImageFactory;
import com.bribetra.dot.face.liveness.eyegaze.EyeGazeLivenessState;
import com.bribetra.dot.face.liveness.eyegaze.Segment;
import com.bribetra.dot.face.liveness.eyegaze.SegmentImage;
import com.bribetra.dot.image.BgrRawImage;
import com.bribetra.iface.Face;
import com.bribetra.iface.Track;
import com.bribetra.iface.enums.LivenessState;
import com.bribetra.iface.enums.TrackDetectionSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class LivenessController {
    private static final String TAG = "dot-face:".concat("j3");
    private final LivenessListener listener;
    private final FrameConverter converter;
    private final Size2 faceSizes;
    /**
     * Current stage. In IDLE and DONE, processPhoto drops frames. Written under the object's lock.
     */
    private CaptureState controllerState;
    /**
     * Images captured during liveness, in capture order. start replaces the list, so a list handed
     * to onLivenessDone is not refilled by a later run.
     */
    private ArrayList segmentImages;
    private ArrayList segments;
    /**
     * Index of the segment currently shown, or null before the first one starts. STARTED and
     * WAITING_FACE clear it.
     */
    private Integer segmentIndex;
    /**
     * The tracker's liveness frame count expected for the current segment. It is set to 1 when
     * liveness begins and raised by one each time the tracker reaches it.
     */
    private int livenessFrameCount;
    /**
     * Last face state reported to the listener. It is null right after start, before any face was
     * seen or missed.
     */
    private EyeGazeLivenessState faceState;
    private final double proximityTolerance;
    private final int minValidSegmentCount;
    /**
     * Started when a transition finishes. It is checked before skipping a segment or before giving
     * up on starting liveness.
     */
    private SettleTimer settleTimer;
    private FaceDetector2 faceDetector;
    /**
     * Detector callbacks. Only onFaceTracked takes the object's lock, and it ignores frames while
     * no detector exists.
     */
    private final FaceDetector2.TrackingListener detectorListener = new FaceDetector2.TrackingListener() {
        @Override
        public final void onNoFaceDetected() {
            LivenessController.this.processFrameWithoutFace();
        }

        @Override
        public final void onTrackingLost() {
            LivenessController.this.processFaceDetectorFail();
        }

        @Override
        public final void onFaceTracked(Track track, CapturedPhoto photo) {
            synchronized(LivenessController.this) {
                if (LivenessController.this.faceDetector == null) {
                    return;
                }

                LivenessController.this.processTrack(track, photo);
            }
        }

        @Override
        public final void onTrackingStarted() {
            LivenessController.this.listener.onReady();
        }
    };

    /**
     * Tracking loss goes IDLE, which stops frame processing, and then reports the failure.
     */
    private void processFaceDetectorFail() {
        this.setControllerState(CaptureState.IDLE);
        this.listener.onFailure();
    }

    /**
     * Handles one tracked frame according to the current state. STARTED only moves to FACE_QA, so
     * the first tracked frame is not evaluated. WAITING_FACE moves to FACE_QA and falls through to
     * evaluate the same frame. READY_FOR_LIVENESS falls through into liveness evaluation once the
     * tracker reports INPROGRESS_NOT_ENOUGH.
     */
    private void processTrack(Track track, CapturedPhoto result) {
        Logger.i(TAG, "LC: " + this.livenessFrameCount + " : " + track.getLivenessFramesCount());
        EyeGazeLivenessState state = null;

        switch(this.controllerState) {
            case STARTED:
                this.setControllerState(CaptureState.FACE_QA);
                break;
            case WAITING_FACE:
                this.setControllerState(CaptureState.FACE_QA);
            case FACE_QA:
                // Uses the latest detection in the track. If the face is missing or fails
                // validation, state stays null and the frame is ignored.
                Face item = track.getFace(TrackDetectionSelection.LAST);
                if (item != null) {
                    FaceKeypoints faceKeypoints = FaceKeypoints.fromFace(item, result);
                    FaceMeasurements measurements = FaceQualityValidator.validate(faceKeypoints, new HashSet(Collections.emptyList()));
                    if (measurements != null) {
                        // The face must stay within the tolerance band centred on 0.5
                        EyeGazeLivenessState stateProximity = EyeGazeLivenessState.OK;
                        // With the default tolerance of 0.5 the range is 0.25. An eye distance
                        // scale of 0.2 gives FACE_TOO_CLOSE, 0.8 gives FACE_TOO_FAR, and 0.25 to
                        // 0.75 passes.
                        double proximityRange = this.proximityTolerance / 2;
                        if (measurements.getEyeDistanceScale() < 0.5 - proximityRange) {
                            stateProximity = EyeGazeLivenessState.FACE_TOO_CLOSE;
                        } else if (measurements.getEyeDistanceScale() > 0.5 + proximityRange) {
                            stateProximity = EyeGazeLivenessState.FACE_TOO_FAR;
                        }

                        EyeGazeLivenessState cornerH = EyeGazeLivenessState.OK;
                        if (stateProximity == cornerH) {
                            // Quality is checked only when the distance is acceptable, so a
                            // distance problem is reported before a quality below 0.3.
                            stateProximity = measurements.getQuality() < 0.3F ? EyeGazeLivenessState.LOW_QUALITY_FACE : cornerH;
                        }

                        state = stateProximity;
                    } else {
                        Logger.i(TAG, "Cannot validate face from tracked object.");
                    }
                } else {
                    Logger.i(TAG, "Face not present in tracked object.");
                }

                if (state == null) {
                    return;
                }

                // Entering READY_FOR_LIVENESS starts the first segment transition before the
                // listener hears OK.
                if (state == EyeGazeLivenessState.OK) {
                    this.setControllerState(CaptureState.READY_FOR_LIVENESS);
                }

                this.setFaceState(state);
                break;
            case READY_FOR_LIVENESS:
                if (track.getLivenessState().equals(LivenessState.INPROGRESS_NOT_ENOUGH)) {
                    this.setControllerState(CaptureState.LIVENESS_CHECK_RUNNING);
                    this.setFaceState(EyeGazeLivenessState.OK);
                } else {
                    // If the tracker never reports liveness in progress before the settle timer
                    // runs out, the check ends. The state goes IDLE, the listener is told, and the
                    // state becomes DONE.
                    if (this.settleTimer.isElapsed()) {
                        Logger.i(TAG, "Liveness failed, cannot enter in progress state.");
                        this.setControllerState(CaptureState.IDLE);
                        this.listener.onLivenessStartFailed();
                        this.setControllerState(CaptureState.DONE);
                    }
                    return;
                }
            case LIVENESS_CHECK_RUNNING:
                this.evaluateLiveness(track, result);
        }

    }

    /**
     * Places the detector's dot at the current segment's screen point and starts the settle timer.
     * Outside the two liveness states the call is only logged.
     */
    public final void onTransitionFinished() {
        switch(this.controllerState) {
            case LIVENESS_CHECK_RUNNING:
            case READY_FOR_LIVENESS:
                PositionSegment segment = null;
                if (this.segmentIndex != null) {
                    segment = (PositionSegment)this.segments.get(this.segmentIndex);
                }

                if (segment != null) {
                    this.faceDetector.setDotPosition2(segment.getScreenPoint());
                    this.settleTimer.start();
                } else {
                    Logger.e(TAG, "Position segment not set");
                }
                break;
            default:
                Logger.e(TAG, "Ignoring transition finish, liveness not active.");
        }

    }

    /**
     * Right after start, while the face state is null, a missing face moves to WAITING_FACE and
     * reports NO_FACE. If another face state was reported, it goes IDLE and reports LOST_FACE,
     * which stops frame processing. If the face state is already NO_FACE, nothing changes.
     */
    private void processFrameWithoutFace() {
        Logger.i(TAG, "Face not found.");
        if (!this.controllerState.equals(CaptureState.WAITING_FACE)) {
            if (this.faceState == null) {
                this.setControllerState(CaptureState.WAITING_FACE);
                this.setFaceState(EyeGazeLivenessState.NO_FACE);
            }

            if (this.faceState != EyeGazeLivenessState.NO_FACE) {
                this.setControllerState(CaptureState.IDLE);
                this.setFaceState(EyeGazeLivenessState.LOST_FACE);
            }
        }

    }

    /**
     * Only the three handled liveness states have any effect. Other states leave everything as it
     * is.
     */
    private void evaluateLiveness(Track track, CapturedPhoto result) {
        Logger.i(TAG, "Face liveness: " + track.getLivenessState());
        BgrRawImage bgrRawImage;

        switch(track.getLivenessState()) {
            case INPROGRESS_NOT_ENOUGH:
                // The tracker reached the expected count, so the segment produced a liveness
                // frame: store the image, move on, and expect one more frame. Example: with the
                // count at 1, a track reporting 1 frame stores an image, starts the next segment
                // and sets the count to 2.
                if (track.getLivenessFramesCount() == this.livenessFrameCount) {
                    this.settleTimer.reset();
                    bgrRawImage = BgrRawImageFactory.create(result);
                    this.storeSegmentImage(SegmentImage.of(bgrRawImage));
                    this.startNextSegment();
                    ++this.livenessFrameCount;
                } else if (this.settleTimer.isElapsed()) {
                    bgrRawImage = BgrRawImageFactory.create(result);
                    this.storeSegmentImage(SegmentImage.of(bgrRawImage));
                    this.settleTimer.reset();
                    this.startNextSegment();
                }
                break;
            case INPROGRESS_ENOUGH:
            case FINISHED_ENOUGH:
                // Enough liveness data: the final frame is kept too. IDLE is set before the score
                // is reported and DONE after it.
                bgrRawImage = BgrRawImageFactory.create(result);
                this.storeSegmentImage(SegmentImage.of(bgrRawImage));
                float score = track.getLivenessScore();
                this.setControllerState(CaptureState.IDLE);
                Logger.i(TAG, "Liveness done, score: " + score);
                this.listener.onLivenessDone(score, this.segmentImages);
                this.setControllerState(CaptureState.DONE);
        }

    }

    /**
     * Moves to the next segment, or to index 0 if none has started, and asks the listener to
     * animate to it. Example: with four segments, indices 0 to 3 are used, and a call made at
     * index 3 goes IDLE and reports onNoMoreSegments.
     */
    private void startNextSegment() {
        boolean hasArrayNext = this.segmentIndex == null || this.segmentIndex < this.segments.size() - 1;
        if (hasArrayNext) {
            this.segmentIndex = this.segmentIndex == null ? 0 : this.segmentIndex + 1;
            PositionSegment nextPositionSegment = (PositionSegment)this.segments.get(this.segmentIndex);
            Logger.i(TAG, "startNextSegmentTransition: " + nextPositionSegment);
            this.listener.onSegmentTransition(nextPositionSegment);
        } else {
            Logger.i(TAG, "No next detection segment.");
            Logger.i(TAG, "Liveness failed, no more segments");
            this.setControllerState(CaptureState.IDLE);
            this.listener.onNoMoreSegments();
        }

    }

    /**
     * The frame is converted before the state check. The state is read under the lock, but the
     * push to the detector happens outside it.
     */
    public final void processPhoto(ImageProxy proxy) {
        CapturedPhoto result = this.converter.convert(proxy);
        CaptureState currentState;
        synchronized(this) {
            currentState = this.controllerState;
        }

        if (currentState != CaptureState.IDLE && currentState != CaptureState.DONE) {
            if (this.faceDetector == null) {
                Logger.e(TAG, "Cannot process photo: face tracker null");
                return;
            }

            this.faceDetector.pushFrame(result);
        } else {
            Logger.e(TAG, "Cannot process photo: invalid ControllerState: " + currentState);
        }

    }

    /**
     * Stores the state under the lock, then applies its side effects outside it. Every branch that
     * touches faceDetector needs the detector to exist.
     */
    private void setControllerState(CaptureState state) {
        Logger.i(TAG, "setting liveness state: " + state);
        synchronized(this) {
            this.controllerState = state;
        }

        switch(state) {
            // Turns dot tracking on and restarts the expected frame count. segmentIndex is
            // normally null here, because the path into FACE_QA goes through STARTED or
            // WAITING_FACE, so the first segment is index 0.
            case READY_FOR_LIVENESS:
                this.faceDetector.setDotTracking2(true);
                this.livenessFrameCount = 1;
                this.startNextSegment();
                break;
            case STARTED:
            case WAITING_FACE:
                this.segmentIndex = null;
                this.faceDetector.setDotTracking2(false);
                break;
            case FACE_QA:
                // Each new face check starts with the settle timer reset.
                this.settleTimer.reset();
                break;
            case DONE:
                this.faceDetector.setDotTracking2(false);
                break;
            default:
                break;
        }

    }

    /**
     * Matches each configured target corner name to a PositionTarget and throws if any name has no
     * match. It then clears the index and face state and enters STARTED. The segment list must be
     * non-null.
     */
    public final void start(EyeGazeSettings settings) {
        if (settings.getSegments() == null) {
            throw new IllegalArgumentException("must provide segment configuration");
        }

        List<Segment> segments = settings.getSegments();
        this.segments = new ArrayList();

        segmentLoop:
        for (Segment segment : segments) {
            String cornerHName = segment.getTargetCorner().name();
            // Searches the enum by name. The labelled continue goes on to the next configured
            // segment after a match.
            for (PositionTarget cornerH : PositionTarget.values()) {
                if (cornerH.name().equals(cornerHName)) {
                    PositionSegment positionSegment = new PositionSegment(cornerH, segment.getDurationMillis());
                    this.segments.add(positionSegment);
                    continue segmentLoop;
                }
            }

            throw new RuntimeException(cornerHName + " could not be parsed");
        }

        this.segmentIndex = null;
        this.faceState = null;
        this.setControllerState(CaptureState.STARTED);
        this.segmentImages = new ArrayList();
    }

    /**
     * Only prepares the controller: it starts IDLE with no detector, so startDetection and start
     * must follow.
     */
    public LivenessController(LivenessListener listener, EyeGazeSettings settings, Size2 faceSizes) {
        this.converter = FrameConverter.Factory.create();
        this.listener = listener;
        this.faceSizes = faceSizes;
        this.proximityTolerance = settings.getProximityTolerance();
        this.minValidSegmentCount = settings.getMinValidSegmentCount();
        this.controllerState = CaptureState.IDLE;
        this.settleTimer = new SettleTimer();
    }

    /**
     * The listener is notified only when the state actually changes, so a repeated state is
     * reported once.
     */
    private void setFaceState(EyeGazeLivenessState state) {
        if (this.faceState != state) {
            Logger.i(TAG, "FaceLivenessState: " + state);
            this.faceState = state;
            if (this.listener != null) {
                this.listener.onFaceStateChanged(state);
            }
        }

    }

    /**
     * Images are kept only once a segment has started. Otherwise the frame is dropped and an error
     * is logged.
     */
    private void storeSegmentImage(SegmentImage image) {
        if (this.segmentIndex != null) {
            Logger.i(TAG, "Storing segment photo at: " + this.segmentIndex);
            this.segmentImages.add(image);
        } else {
            Logger.e(TAG, "Current segment index null");
        }

    }

    /**
     * Each call creates a new detector and wires its callbacks to this controller.
     * onTrackingStarted later reports onReady.
     */
    public final void startDetection() {
        this.faceDetector = new FaceDetector2(this.faceSizes, this.minValidSegmentCount);
        this.faceDetector.setListener(this.detectorListener);
        this.faceDetector.startTracking();
    }

    /**
     * Callbacks through which the controller reports progress and outcomes to its host.
     */
    public interface LivenessListener {
        void onFaceStateChanged(EyeGazeLivenessState state);

        void onSegmentTransition(PositionSegment segment);

        void onLivenessDone(float score, ArrayList segmentImages);

        void onReady();

        void onNoMoreSegments();

        void onFailure();

        void onLivenessStartFailed();
    }
}
