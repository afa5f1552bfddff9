/*
 * Runs face auto-capture on CameraX analysis frames. The first analyzed frame turns the size
 * ratios into pixel limits and lays the frame out against the preview container. That same frame
 * builds the face tracker, the ordered chain of capture checks, the sequencer that drives them and
 * the face validator. After that, frames reach the tracker only while the capturing flag is on;
 * start sets it, and stop, reset and requestStop clear it. Lifecycle changes go out on the events
 * stream, while tracker closing and sequencer restarts run in call order on a private
 * single-thread executor.
 */
package com.bribetra.dot.face.autocapture;

import android.view.ViewGroup;

import androidx.camera.core.ImageProxy;
import androidx.lifecycle.MutableLiveData;

import com.bribetra.dot.capture.BackgroundUniformityCheck;
import com.bribetra.dot.capture.CameraAnalyzer;
import com.bribetra.dot.capture.CaptureSequencer;
import com.bribetra.dot.capture.DetectionValidatorFactory;
import com.bribetra.dot.capture.EyeStatusCheck;
import com.bribetra.dot.capture.FaceNotPresentInstruction;
import com.bribetra.dot.capture.FaceRegion;
import com.bribetra.dot.capture.FaceTracker;
import com.bribetra.dot.capture.FaceValidator;
import com.bribetra.dot.capture.GlassStatusInstruction;
import com.bribetra.dot.capture.ImageScaleLayout;
import com.bribetra.dot.capture.MaskInstruction;
import com.bribetra.dot.capture.LightingCaptureStep;
import com.bribetra.dot.capture.MouthStatusInstruction;
import com.bribetra.dot.capture.PitchAngleStep;
import com.bribetra.dot.capture.PositionCheck;
import com.bribetra.dot.capture.ProximityInstruction;
import com.bribetra.dot.capture.QualityAttributeSet;
import com.bribetra.dot.capture.ScaleType;
import com.bribetra.dot.capture.Size2;
import com.bribetra.dot.capture.YawInstruction;
import com.bribetra.dot.core.event.BufferedLiveEvent;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.image.ImageSize;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AutoCaptureAnalyzer implements CameraAnalyzer {

    /**
     * Fraction of the frame's shorter side; the first frame turns it into a minimum face width in
     * pixels.
     */
    private final double minFaceSizeRatio;

    /**
     * Fraction of the frame's shorter side; the first frame turns it into a maximum face width in
     * pixels.
     */
    private final double maxFaceSizeRatio;

    /**
     * Passed, with the container, frame size and rotation, into ImageScaleLayout.layout on the
     * first frame.
     */
    private final ScaleType cameraInfo;

    private final ViewGroup previewContainer;

    /**
     * Source of every quality rule: it feeds both the check chain built in analyze and the
     * FaceValidator.
     */
    private final Set<QualityAttribute> qualityAttributes;

    /**
     * Single-thread executor from Builder.build, so queued tracker closes and sequencer restarts
     * run one at a time in submission order.
     */
    private final Executor executor;

    /**
     * Built from the minimum and maximum pixel widths, and its width is read back as the minimum
     * face size; null until the first frame.
     */
    private Size2 minFaceSize;

    /**
     * Null until the first frame, which is why closePipeline checks it before closing.
     */
    private FaceTracker faceTracker;

    /**
     * Read and written only inside analyze; it is set only after every step of the setup has
     * succeeded.
     */
    private boolean initialized;

    /**
     * Makes the face-size validation run once, on the first frame that arrives while capturing is
     * on.
     */
    private boolean minFaceSizeApplied;

    final BufferedLiveEvent<AutoCaptureEvent> events = new BufferedLiveEvent<>();

    final MutableLiveData<FaceRegion> instructionState = new MutableLiveData<>();

    /**
     * Atomic because start, stop, reset and requestStop may run on other threads while analyze
     * checks it before each frame.
     */
    final AtomicBoolean capturing = new AtomicBoolean();

    /**
     * Set by requestStop and consumed by the next analyze call, which posts STOPPED once however
     * many sets came before it.
     */
    private final AtomicBoolean stopRequested = new AtomicBoolean();

    /**
     * Built on the first frame with every configured attribute; null before that.
     */
    FaceValidator faceValidator;

    /**
     * Built and started on the first frame; resetChain starts it again.
     */
    CaptureSequencer captureEngine;

    @Override
    public void analyze(ImageProxy image) {
        // Setup needs the frame's size and rotation, so it runs lazily here; a missing required
        // attribute throws before initialized is set, so the next frame tries the setup again.
        if (!initialized) {
            int width = image.getWidth();
            int height = image.getHeight();

            double minSizeRatio = minFaceSizeRatio;
            double maxSizeRatio = maxFaceSizeRatio;

            // Example: a 640x480 frame with ratios 0.1 and 0.5 has a shortest side of 480, giving
            // a minimum width of 48 and a maximum of 240.
            double shortestSide = Math.min(width, height);
            int minWidth = (int) Math.round(minSizeRatio * shortestSide);
            int maxWidth = (int) Math.round(maxSizeRatio * shortestSide);

            minFaceSize = Size2.of(minWidth, maxWidth);

            ImageSize imageSize = ImageSize.of(image.getWidth(), image.getHeight());
            ImageScaleLayout imageScaleLayout = ImageScaleLayout.layout(previewContainer, cameraInfo, imageSize, image.getImageInfo().getRotationDegrees());

            faceTracker = new FaceTracker(minFaceSize, imageScaleLayout);
            faceTracker.setListener(new DetectorCallback(this));

            QualityAttributeSet attributeSet = new QualityAttributeSet(qualityAttributes);

            // Insertion order is the order the sequencer gets: face presence, position and
            // proximity first, then the optional checks, with the lighting step last.
            ArrayList captureInstructions = new ArrayList<>();
            captureInstructions.add(new FaceNotPresentInstruction());

            // Position and proximity are mandatory; a missing one makes analyze throw
            // IllegalStateException.
            QualityAttribute positionConfiguration = attributeSet.findAttribute(QualityAttributeId.POSITION);

            if (positionConfiguration == null) {
                throw new IllegalStateException("Position configuration is required");
            }

            captureInstructions.add(new PositionCheck(positionConfiguration));

            QualityAttribute proximityConfiguration = attributeSet.findAttribute(QualityAttributeId.PROXIMITY);

            if (proximityConfiguration == null) {
                throw new IllegalStateException("Proximity configuration is required");
            }

            captureInstructions.add(new ProximityInstruction(proximityConfiguration));

            // Light and face confidence are mandatory too, but add no check of their own; they
            // only feed the lighting step built below.
            QualityAttribute lightScoreConfiguration = attributeSet.findAttribute(QualityAttributeId.LIGHT);

            if (lightScoreConfiguration == null) {
                throw new IllegalStateException("lightScoreConfiguration is required");
            }

            QualityAttribute faceConfidenceConfiguration = attributeSet.findAttribute(QualityAttributeId.FACE_CONFIDENCE);

            if (faceConfidenceConfiguration == null) {
                throw new IllegalStateException("faceConfidenceConfiguration is required");
            }

            // Each optional attribute adds its check only when configured; an absent one is
            // skipped without error.
            QualityAttribute backgroundUniformityConfiguration = attributeSet.findAttribute(QualityAttributeId.BACKGROUND_UNIFORMITY);

            if (backgroundUniformityConfiguration != null) {
                captureInstructions.add(new BackgroundUniformityCheck(backgroundUniformityConfiguration));
            }

            QualityAttribute glassStatusConfiguration = attributeSet.findAttribute(QualityAttributeId.GLASS_STATUS);

            if (glassStatusConfiguration != null) {
                captureInstructions.add(new GlassStatusInstruction(glassStatusConfiguration));
            }

            QualityAttribute maskConfiguration = attributeSet.findAttribute(QualityAttributeId.MASK);

            if (maskConfiguration != null) {
                captureInstructions.add(new MaskInstruction(maskConfiguration));
            }

            QualityAttribute mouthStatusConfiguration = attributeSet.findAttribute(QualityAttributeId.MOUTH_STATUS);

            if (mouthStatusConfiguration != null) {
                captureInstructions.add(new MouthStatusInstruction(mouthStatusConfiguration));
            }

            QualityAttribute eyeStatusConfiguration = attributeSet.findAttribute(QualityAttributeId.EYE_STATUS);

            if (eyeStatusConfiguration != null) {
                captureInstructions.add(new EyeStatusCheck(eyeStatusConfiguration));
            }

            QualityAttribute pitchConfiguration = attributeSet.findAttribute(QualityAttributeId.PITCH_ANGLE);

            if (pitchConfiguration != null) {
                captureInstructions.add(new PitchAngleStep(pitchConfiguration));
            }

            QualityAttribute yawConfiguration = attributeSet.findAttribute(QualityAttributeId.YAW_ANGLE);

            if (yawConfiguration != null) {
                captureInstructions.add(new YawInstruction(yawConfiguration));
            }

            // Any of these five may be null; each is passed to the lighting step exactly as found.
            QualityAttribute brightnessConfiguration = attributeSet.findAttribute(QualityAttributeId.BRIGHTNESS);
            QualityAttribute contrastConfiguration = attributeSet.findAttribute(QualityAttributeId.CONTRAST);
            QualityAttribute shadowConfiguration = attributeSet.findAttribute(QualityAttributeId.SHADOW);
            QualityAttribute sharpnessConfiguration = attributeSet.findAttribute(QualityAttributeId.SHARPNESS);
            QualityAttribute uniqueIntensityLevelsConfiguration = attributeSet.findAttribute(QualityAttributeId.UNIQUE_INTENSITY_LEVELS);

            captureInstructions.add(new LightingCaptureStep(lightScoreConfiguration, faceConfidenceConfiguration, brightnessConfiguration, contrastConfiguration, shadowConfiguration, sharpnessConfiguration, uniqueIntensityLevelsConfiguration));

            // The sequencer reports through an AutoCaptureListener tied to this analyzer and is
            // started before any frame reaches the tracker.
            captureEngine = new CaptureSequencer(new AutoCaptureListener(this), captureInstructions);
            captureEngine.start();


            faceValidator = new FaceValidator(qualityAttributes, new FrameAnalysisCallback(this));

            // READY means the pipeline exists; frames still reach the tracker only once start has
            // set capturing.
            events.postValue(AutoCaptureEvent.of(AutoCaptureEvent.State.READY));

            initialized = true;
        }

        // compareAndSet clears the flag in the same step that reads it, so one requestStop yields
        // a single STOPPED even while more frames keep arriving.
        if (stopRequested.compareAndSet(true, false)) {
            events.postValue(AutoCaptureEvent.of(AutoCaptureEvent.State.STOPPED));
        }

        if (capturing.get()) {
            // The minimum width is validated against the frame size the first time a frame is
            // tracked. A rejection is rethrown as IllegalArgumentException and leaves the flag
            // false, so the next capturing frame validates again.
            if (!minFaceSizeApplied) {
                int minimumFaceSize = minFaceSize.getWidth();
                try {
                    DetectionValidatorFactory.createFaceSizeValidator()
                            .validate(minimumFaceSize, ImageSize.of(image.getWidth(), image.getHeight()));
                } catch (Exception e) {
                    throw new IllegalArgumentException("'minFaceSizeRatio' is too low.", e);
                }

                minFaceSizeApplied = true;
            }

            this.faceTracker.processFrame(image);
        }

        // CameraX sends no further frames to the analyzer until this proxy is closed, so a
        // normally returning call must reach this line.
        image.close();
    }

    /**
     * Clears capturing whether or not it was set and always queues a tracker close; unlike
     * requestStop it posts no STOPPED event.
     */
    public void stop() {
        capturing.compareAndSet(true, false);
        executor.execute(this::closePipeline);
    }

    /**
     * Clears capturing and queues a sequencer restart; capturing stays off afterwards, so start
     * must be called before frames reach the tracker again.
     */
    public void reset() {
        capturing.compareAndSet(true, false);
        executor.execute(this::resetChain);
    }

    /**
     * Only acts if capturing was on; closes the tracker on the executor, after any queued work,
     * and the next analyzed frame posts STOPPED.
     */
    public void requestStop() {
        if (capturing.compareAndSet(true, false)) {
            // Does nothing to the tracker if called before the first frame has built it.
            executor.execute(this::closePipeline);
            // Set after the close is queued, so analyze may post STOPPED on its next frame before
            // the close has actually run.
            stopRequested.set(true);
        }
    }

    /**
     * Reached only through Builder.build; the attribute set is stored as given.
     */
    private AutoCaptureAnalyzer(final double minFaceSizeRatio, final double maxFaceSizeRatio, final ScaleType cameraInfo, final ViewGroup previewContainer, final Set qualityAttributes, final ExecutorService executor) {
        this.minFaceSizeRatio = minFaceSizeRatio;
        this.maxFaceSizeRatio = maxFaceSizeRatio;
        this.cameraInfo = cameraInfo;
        this.previewContainer = previewContainer;
        this.qualityAttributes = qualityAttributes;
        this.executor = executor;
    }

    /**
     * Runs on the executor; copying the field to a local makes the null check and the close act on
     * the same tracker.
     */
    private void closePipeline() {
        FaceTracker tracker = faceTracker;
        if (tracker != null) {
            tracker.close();
        }
    }

    /**
     * Before the first frame captureEngine does not exist yet, so only RESET_DONE is posted.
     */
    private void resetChain() {
        CaptureSequencer engine = captureEngine;
        if (engine != null) {
            engine.start();
        }

        events.postValue(AutoCaptureEvent.of(AutoCaptureEvent.State.RESET_DONE));
    }

    public BufferedLiveEvent<AutoCaptureEvent> getEvents() {
        return events;
    }

    /**
     * This class never posts to instructionState itself; the field is package-visible, so other
     * code in the package can.
     */
    public MutableLiveData<FaceRegion> getInstructions() {
        return instructionState;
    }

    /**
     * Only sets the flag; tracking begins with the next frame that analyze receives.
     */
    public void start() {
        capturing.set(true);
    }

    /**
     * Returns the same single-thread executor that runs tracker closes and sequencer restarts.
     */
    public Executor getCameraExecutor() {
        return executor;
    }

    /**
     * The container, scale type and attribute set reject null when set; the ratios accept any
     * double.
     */
    public static final class Builder {

        private Double minFaceSizeRatio;

        private Double maxFaceSizeRatio;

        private ScaleType cameraInfo;

        private ViewGroup previewContainer;

        private Set<QualityAttribute> qualityAttributes;

        public Builder setMinFaceSizeRatio(double minFaceSizeRatio) {
            this.minFaceSizeRatio = minFaceSizeRatio;

            return this;
        }

        public Builder setMaxFaceSizeRatio(double maxFaceSizeRatio) {
            this.maxFaceSizeRatio = maxFaceSizeRatio;

            return this;
        }

        public Builder setCameraInfo(ScaleType cameraInfo) {
            this.cameraInfo = Objects.requireNonNull(cameraInfo);

            return this;
        }

        public Builder setPreviewContainer(ViewGroup previewContainer) {
            this.previewContainer = Objects.requireNonNull(previewContainer);

            return this;
        }

        public Builder setQualityAttributes(Set<QualityAttribute> qualityAttributes) {
            this.qualityAttributes = Objects.requireNonNull(qualityAttributes);

            return this;
        }

        public AutoCaptureAnalyzer build() {
            // Each build creates a new single-thread executor, so two analyzers never share one.
            ExecutorService executor = Executors.newSingleThreadExecutor();

            return new AutoCaptureAnalyzer(minFaceSizeRatio, maxFaceSizeRatio, cameraInfo, previewContainer, qualityAttributes, executor);
        }
    }
}
