/*
 * An abstract camera screen that runs a smile liveness check and reports its results to
 * subclasses. onCreate loads a SmileLivenessConfiguration from the arguments, and a
 * SmileLivenessAnalyzer is built lazily the first time the camera asks for the analyzer or its
 * executor. The analyzer's LiveData is observed on the view lifecycle. Its visible rectangle and
 * zoom ratio trigger the overlay views, and its events drive the phases. A start requested before
 * the analyzer exists is replayed on READY, and RESET_DONE after restart calls start again.
 * onProcessed, onFinished and onCriticalFacePresenceLost fire only while eventHandlingEnabled is
 * set, but onStopped fires on every STOPPED event.
 */
package com.bribetra.dot.face.liveness.smile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.ImageAnalysis;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bribetra.dot.camera.CameraConfiguration;
import com.bribetra.dot.camera.CameraFacing;
import com.bribetra.dot.camera.CameraPreviewFragment;
import com.bribetra.dot.capture.AnimationController;
import com.bribetra.dot.capture.AnimationControllerFactory;
import com.bribetra.dot.capture.AutoCaptureFailureReason;
import com.bribetra.dot.capture.CameraFrameAnalyzer;
import com.bribetra.dot.capture.FacePresenceTracker;
import com.bribetra.dot.capture.InstructionMessages;
import com.bribetra.dot.capture.ModuleCategoryChecks;
import com.bribetra.dot.core.geometry.PointDouble;
import com.bribetra.dot.core.geometry.RectangleDouble;
import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection;
import com.bribetra.dot.face.commons.ui.DetectionView;
import com.bribetra.dot.face.commons.ui.PlaceholderView;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.image.ImageSize;
import com.bribetra.dot.ui.DefaultInstructionManager;
import com.bribetra.dot.ui.InstructionManager;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SmileLivenessFragment extends CameraPreviewFragment {

    /**
     * The arguments must hold a SmileLivenessConfiguration as a Serializable under this key,
     * otherwise onCreate throws.
     */
    public static final String CONFIGURATION = "configuration";
    /**
     * The wait between the end of the smile animation and the start of its fade-out.
     */
    private static final long SMILE_ANIMATION_FADE_OUT_DELAY_MILLIS = 600L;
    /**
     * Decides through shouldChange whether a new instruction message replaces the one shown.
     */
    private final InstructionManager instructionManager = new DefaultInstructionManager();
    /**
     * True during candidate selection. While set, PROCESSED events leave the instruction text
     * unchanged.
     */
    private boolean candidateSelection;
    /**
     * Gates the handling of PROCESSED, FINISHED and CRITICAL_FACE_PRESENCE_LOST. startInternal
     * sets it and restart clears it.
     */
    private boolean eventHandlingEnabled;
    /**
     * Remembers a start call made before the analyzer existed. READY consumes it.
     */
    private boolean startRequested;
    private TextView instructionTextView;
    private ConstraintLayout contentView;
    private PlaceholderView placeholderView;
    private ImageView smileAnimationView;
    private DetectionView detectionView;
    /**
     * The region published by the analyzer. refreshDetectionView uses it to rebase face centers
     * and to scale face sizes.
     */
    private RectangleDouble visibleInDetectionRectangle;
    private AnimationController smileAnimation;
    /**
     * Declared as CameraFrameAnalyzer but always created as a SmileLivenessAnalyzer, and the casts
     * in this class rely on that.
     */
    private CameraFrameAnalyzer smileLivenessAnalyzer;
    private SmileLivenessConfiguration configuration;

    private void setConfiguration() {
        // If the arguments or the key are missing, configuration stays null, and
        // validateConfiguration rejects that.
        if (this.getArguments() != null && this.getArguments().containsKey(CONFIGURATION)) {
            this.configuration = (SmileLivenessConfiguration) this.getArguments().getSerializable(CONFIGURATION);
        }
    }

    private void validateConfiguration() {
        if (this.configuration == null) {
            throw new IllegalArgumentException("'configuration' cannot be null. You need set fragment arguments with SmileLivenessConfiguration instance under SmileLivenessFragment.CONFIGURATION key.");
        }
    }

    public void onViewCreated(View view, Bundle bundles) {
        super.onViewCreated(view, bundles);
        this.contentView = view.findViewById(R.id.content);
        this.instructionTextView = view.findViewById(R.id.instruction);
    }

    /**
     * Depends on onCreate having loaded configuration already.
     */
    protected CameraConfiguration getCameraConfiguration() {
        return this.configuration.getCameraConfiguration();
    }

    /**
     * Either this or getImageAnalyzer can run first. Both create the analyzer on demand, so the
     * executor and the analyzer always belong to the same instance.
     */
    protected Executor getImageAnalyzerExecutor() {
        if (this.smileLivenessAnalyzer == null) {
            setupSmileLivenessAnalyzer();
        }

        return ((SmileLivenessAnalyzer) this.smileLivenessAnalyzer).getCameraExecutor();
    }

    protected ImageAnalysis.Analyzer getImageAnalyzer() {
        if (this.smileLivenessAnalyzer == null) {
            this.setupSmileLivenessAnalyzer();
        }

        return this.smileLivenessAnalyzer;
    }

    /**
     * A missing configuration fails here with IllegalArgumentException, before any camera getter
     * reads it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setConfiguration();
        this.validateConfiguration();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smile_liveness, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The analyzer exists only if the camera asked for the analyzer or its executor. Otherwise
        // there is nothing to release.
        if (this.smileLivenessAnalyzer != null) {
            ((SmileLivenessAnalyzer) this.smileLivenessAnalyzer).release();
        }
    }

    /**
     * The module check runs on every call, including the one RESET_DONE triggers. Without an
     * analyzer the request waits for READY.
     */
    protected void start() {
        this.validateDotFaceModules();
        if (this.smileLivenessAnalyzer != null) {
            this.startInternal();
        } else {
            this.startRequested = true;
        }
    }

    /**
     * Clears the flags and views at once. The analyzer reset runs asynchronously, and its
     * RESET_DONE event calls start again. The analyzer must already exist.
     */
    protected void restart() {
        this.candidateSelection = false;
        this.eventHandlingEnabled = false;
        this.resetViews();
        ((SmileLivenessAnalyzer) this.smileLivenessAnalyzer).resetAsync();
    }

    /**
     * Only requests the stop. onStopped runs when the analyzer later posts STOPPED.
     */
    protected void stopAsync() {
        ((SmileLivenessAnalyzer) this.smileLivenessAnalyzer).requestStop();
    }

    /**
     * Called on READY. Clearing the flag keeps a later READY from restarting selection a second
     * time.
     */
    private void startIfAlreadyRequested() {
        if (this.startRequested) {
            this.startInternal();
            this.startRequested = false;
        }

    }

    private void validateDotFaceModules() {
        ModuleCategoryChecks.requireActive(DotFaceModuleCategory.EXPRESSION_NEUTRAL);
    }

    /**
     * Event handling is switched on first, so events posted as soon as selection restarts are not
     * dropped.
     */
    private void startInternal() {
        this.eventHandlingEnabled = true;
        ((SmileLivenessAnalyzer) this.smileLivenessAnalyzer).restartCandidateSelection();
    }

    protected abstract void onProcessed(FaceAutoCaptureDetection detection);

    protected abstract void onFinished(SmileLivenessResult result);

    protected abstract void onStopped();

    protected abstract void onCriticalFacePresenceLost();

    /**
     * The preview view's current width and height become the analyzer's image size. They are read
     * when the camera first asks for the analyzer.
     */
    private void setupSmileLivenessAnalyzer() {
        this.validatePreviewViewLayout();
        ImageSize imageSize = ImageSize.of(this.previewView.getWidth(), this.previewView.getHeight());
        // Gathers the configuration values. Their getters are then passed one by one to the
        // analyzer constructor.
        SmileLivenessParameters parameters = new SmileLivenessParameters.Builder()
                .setImageSize(imageSize)
                .setScaleType(this.configuration.getCameraConfiguration().getPreviewScaleType().getCameraXScaleType())
                .setMinFaceSizeRatio(this.configuration.getMinFaceSizeRatio())
                .setMaxFaceSizeRatio(this.configuration.getMaxFaceSizeRatio())
                .setNeutralValue(this.configuration.getQualityAttributeThresholds().getNeutralThreshold().getValue())
                .setSmileValue(this.configuration.getQualityAttributeThresholds().getSmileThreshold().getValue()).build();
        // Each analyzer gets its own single-thread executor, which getImageAnalyzerExecutor hands
        // back to the camera.
        ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
        FacePresenceTracker tracker = new FacePresenceTracker();

        this.smileLivenessAnalyzer = new SmileLivenessAnalyzer(
                parameters.getImageSize(),
                parameters.getScaleType(),
                parameters.getMinFaceSizeRatio(),
                parameters.getMaxFaceSizeRatio(),
                parameters.getNeutralValue(),
                parameters.getSmileValue(),
                cameraExecutor,
                tracker);
        // The observers use getViewLifecycleOwner, so the analyzer must first be built while the
        // fragment's view exists.
        this.observeSmileLivenessAnalyzerLiveData();
    }

    private void observeSmileLivenessAnalyzerLiveData() {
        ((SmileLivenessAnalyzer) this.smileLivenessAnalyzer).getVisibleRectangle().observe(this.getViewLifecycleOwner(), (RectangleDouble rectangleDouble) -> this.setVisibleInDetectionRectangleAndAddDetectionView(rectangleDouble));
        ((SmileLivenessAnalyzer) this.smileLivenessAnalyzer).getZoomRatio().observe(this.getViewLifecycleOwner(), (Double zoomRatio) -> this.addViewsToCameraFrameLayout(zoomRatio));
        ((SmileLivenessAnalyzer) this.smileLivenessAnalyzer).getEvents().observe(this.getViewLifecycleOwner(), (event) -> {
            // STOPPED reaches onStopped regardless of eventHandlingEnabled. The neutral-phase
            // start also plays the smile animation, while the smile-phase start only hides the
            // instruction.
            switch (event.getCode()) {
                case CRITICAL_FACE_PRESENCE_LOST:
                    this.handleCriticalFacePresenceLostEventIfEnabled();
                    break;
                case FINISHED:
                    this.handleFinishedEventIfEnabled(event);
                    break;
                case NEUTRAL_PHASE_CANDIDATE_SELECTION_STARTED:
                    this.handleNeutralPhaseCandidateSelectionStartedEvent();
                    break;
                case NEUTRAL_PHASE_FINISHED:
                    this.handleNeutralPhaseFinishedEvent();
                    break;
                case PROCESSED:
                    this.handleProcessedEventIfEnabled(event);
                    break;
                case READY:
                    this.startIfAlreadyRequested();
                    return;
                // Closes the restart cycle: the analyzer has finished resetting, so selection
                // starts again.
                case RESET_DONE:
                    this.start();
                    return;
                case SMILE_PHASE_CANDIDATE_SELECTION_STARTED:
                    this.handleCandidateSelectionStartedEvent();
                    break;
                case STOPPED:
                    this.onStopped();
                    break;
                default:
                    return;
            }

        });
    }

    private void addDetectionView() {
        this.detectionView = new DetectionView(this.requireContext());
        this.detectionView.setId(View.generateViewId());
        // Inserted just after the preview in child order, so it is drawn over the camera image and
        // under views that come later.
        int previewViewIndex = this.contentView.indexOfChild(this.previewView);
        this.contentView.addView(this.detectionView, previewViewIndex + 1);
    }

    private void addDetectionViewIfNeeded() {
        if (this.configuration.isDetectionLayerVisible()) {
            this.addDetectionView();
        }

    }

    /**
     * Inserted at the instruction's index, which moves the instruction one place later, so the
     * text is drawn over the placeholder.
     */
    private void addPlaceholderViewToCameraFrameLayout(double sizeRatio) {
        this.placeholderView = new PlaceholderView(this.requireContext(), sizeRatio);
        this.placeholderView.setId(View.generateViewId());
        int instructionTextViewIndex = this.contentView.indexOfChild(this.instructionTextView);
        this.contentView.addView(this.placeholderView, instructionTextViewIndex);
    }

    private void addSmileAnimationViewToCameraFrameLayout(double sizeRatio) {
        this.smileAnimationView = this.createSmileAnimationView(sizeRatio);
        this.setupSmileAnimation();
        // Placed right after the placeholder, so the animation is drawn over it and under the
        // instruction.
        int placeholderViewIndex = this.contentView.indexOfChild(this.placeholderView);
        this.contentView.addView(this.smileAnimationView, placeholderViewIndex + 1);
        this.applyConstraintsToSmileAnimationView();
    }

    /**
     * Runs when the analyzer publishes its zoom ratio. The same ratio sizes both the placeholder
     * and the animation.
     */
    private void addViewsToCameraFrameLayout(double zoomRatio) {
        this.addPlaceholderViewToCameraFrameLayout(zoomRatio);
        this.addSmileAnimationViewToCameraFrameLayout(zoomRatio);
    }

    private void applyConstraintsToSmileAnimationView() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.contentView);
        // ConstraintSet constants 1 to 4 are LEFT, RIGHT, TOP and BOTTOM. Tying all four sides to
        // contentView centers the fixed-size view.
        constraintSet.connect(this.smileAnimationView.getId(), 1, this.contentView.getId(), 1, 0);
        constraintSet.connect(this.smileAnimationView.getId(), 3, this.contentView.getId(), 3, 0);
        constraintSet.connect(this.smileAnimationView.getId(), 2, this.contentView.getId(), 2, 0);
        constraintSet.connect(this.smileAnimationView.getId(), 4, this.contentView.getId(), 4, 0);
        constraintSet.applyTo(this.contentView);
    }

    private PointDouble applyFlipIfFrontCameraFacing(PointDouble pointDouble) {
        // Only for the front camera is the point mirrored horizontally, so the overlay matches the
        // mirrored preview.
        return this.configuration.getCameraConfiguration().getFacing() == CameraFacing.FRONT ? pointDouble.flipHorizontally() : pointDouble;
    }

    private Animatable2Compat.AnimationCallback createSmileAnimationListener() {
        return new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                // Each time the animation ends, a fade-out is scheduled after
                // SMILE_ANIMATION_FADE_OUT_DELAY_MILLIS.
                SmileLivenessFragment.this.fadeOutSmileAnimationViewDelayed();
            }

        };
    }

    private ImageView createSmileAnimationView(double sizeRatio) {
        // Square view sized relative to the content width
        int size = (int) Math.round(sizeRatio * (double) contentView.getWidth());
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(size, size);
        ImageView imageView = new ImageView(this.requireContext());
        imageView.setId(View.generateViewId());
        imageView.setLayoutParams(layoutParams);
        // 8 is View.GONE. The view stays hidden until playSmileAnimation shows it.
        imageView.setVisibility(8);
        return imageView;
    }

    private void fadeOutSmileAnimationView() {
        // Only the alpha changes and the visibility stays VISIBLE, so playSmileAnimation has to
        // restore the alpha.
        this.smileAnimationView.animate().alpha(0.0F).start();
    }

    private void fadeOutSmileAnimationViewDelayed() {
        this.smileAnimationView.postDelayed(() -> {
            this.fadeOutSmileAnimationView();
        }, SMILE_ANIMATION_FADE_OUT_DELAY_MILLIS);
    }

    /**
     * Shared by both phase-start events. It hides the instruction and stops PROCESSED events from
     * changing it.
     */
    private void handleCandidateSelectionStartedEvent() {
        this.candidateSelection = true;
        this.refreshViewsOnCandidateSelectionStartedEvent();
    }

    private void handleCriticalFacePresenceLostEventIfEnabled() {
        if (this.eventHandlingEnabled) {
            this.onCriticalFacePresenceLost();
        }

    }

    private void handleFinishedEvent(SmileLivenessResult result) {
        this.resetViewsAfterFinished();
        this.onFinished(result);
    }

    private void handleFinishedEvent(SmileLivenessEvent event) {
        // FINISHED events carry a SmileLivenessResult as their data.
        this.handleFinishedEvent((SmileLivenessResult) event.getData());
    }

    private void handleFinishedEventIfEnabled(SmileLivenessEvent event) {
        if (this.eventHandlingEnabled) {
            this.handleFinishedEvent(event);
        }

    }

    private void handleNeutralPhaseCandidateSelectionStartedEvent() {
        this.handleCandidateSelectionStartedEvent();
        this.playSmileAnimation();
    }

    private void handleNeutralPhaseFinishedEvent() {
        // Instruction updates resume between the end of the neutral phase and the start of smile
        // candidate selection.
        this.candidateSelection = false;
    }

    private void handleProcessedEvent(SmileLivenessEvent event) {
        // PROCESSED events carry a FaceAutoCaptureDetection as their data.
        this.refreshViewsOnProcessedEvent((FaceAutoCaptureDetection) event.getData());
    }

    private void handleProcessedEventIfEnabled(SmileLivenessEvent event) {
        if (this.eventHandlingEnabled) {
            this.handleProcessedEvent(event);
        }

    }

    private void playSmileAnimation() {
        this.smileAnimationView.setVisibility(View.VISIBLE);
        // The alpha is reset because an earlier fade-out may have left it at 0.
        this.smileAnimationView.setAlpha(1.0F);
        this.smileAnimation.start();
    }

    private void refreshDetectionView(FaceAutoCaptureDetection detection) {
        if (this.detectionView != null) {
            // With no face detected there is no position to draw, so the overlay is hidden.
            if (detection.getValidatorIdentifiers().contains(AutoCaptureFailureReason.FACE_NOT_DETECTED.name())) {
                this.detectionView.setVisibility(View.GONE);
            } else {
                PointDouble faceCenter = detection.getPosition().getCenter();
                faceCenter = this.applyFlipIfFrontCameraFacing(faceCenter);
                // The point is mirrored first and then rebased into the visible rectangle's
                // coordinates.
                faceCenter = faceCenter.rebaseTo(this.visibleInDetectionRectangle);
                // The face's ratio to the image's shorter side is converted to a width and divided
                // by the visible width. For example, a converted width of 0.3 over a visible width
                // of 0.75 gives 0.4.
                double facePreviewView = detection.getBgrRawImage().getSize().convertRatioToShorterSideToWidth(detection.getPosition().getSizeToImageShorterSideRatio()) / this.visibleInDetectionRectangle.calculateWidth();
                this.detectionView.refresh(faceCenter, facePreviewView);
                this.detectionView.setVisibility(View.VISIBLE);
            }

        }
    }

    private void refreshInstructionTextView(int resourceId) {
        this.instructionTextView.setText(resourceId);
        this.instructionTextView.setVisibility(View.VISIBLE);
    }

    private void refreshInstructionTextView(FaceAutoCaptureDetection detection) {
        // resourceIdOf may return null. If shouldChange accepts a null message, requireNonNull
        // throws.
        Integer message = InstructionMessages.resourceIdOf(detection.getValidatorIdentifiers());
        if (this.instructionManager.shouldChange(message)) {
            this.refreshInstructionTextView(Objects.requireNonNull(message));
        }

    }

    private void refreshViewsOnCandidateSelectionStartedEvent() {
        this.instructionTextView.setVisibility(View.GONE);
    }

    private void refreshViewsOnProcessedEvent(FaceAutoCaptureDetection detection) {
        this.refreshDetectionView(detection);
        // During candidate selection the instruction stays hidden, but the detection overlay and
        // onProcessed still update.
        if (!this.candidateSelection) {
            this.refreshInstructionTextView(detection);
        }

        this.onProcessed(detection);
    }

    private void resetDetection() {
        if (this.detectionView != null) {
            this.detectionView.setVisibility(View.GONE);
        }

    }

    private void resetInstruction() {
        this.instructionManager.reset();
        // The null checks let resets run before the views exist.
        if (this.instructionTextView != null) {
            this.instructionTextView.setVisibility(View.GONE);
        }

    }

    private void resetPlaceholder() {
        if (this.placeholderView != null) {
            this.placeholderView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * smileAnimation is always set when smileAnimationView is, because the view is created
     * together with setupSmileAnimation. A fresh drawable and controller replace the stopped ones.
     */
    private void resetSmileAnimation() {
        if (this.smileAnimationView != null) {
            this.smileAnimationView.setVisibility(View.GONE);
            this.smileAnimation.clearAnimationCallbacks();
            this.smileAnimation.stop();
            this.setupSmileAnimation();
        }

    }

    /**
     * Used by restart: the placeholder is shown again and every other overlay is hidden.
     */
    private void resetViews() {
        this.resetPlaceholder();
        this.resetSmileAnimation();
        this.resetDetection();
        this.resetInstruction();
    }

    /**
     * Unlike resetViews, this also hides the placeholder once a run has finished.
     */
    private void resetViewsAfterFinished() {
        if (this.placeholderView != null) {
            this.placeholderView.setVisibility(View.GONE);
        }

        this.resetSmileAnimation();
        this.resetDetection();
        this.resetInstruction();
    }

    /**
     * Until this runs, detectionView is null and refreshDetectionView draws nothing.
     */
    private void setVisibleInDetectionRectangleAndAddDetectionView(RectangleDouble rectangle) {
        this.visibleInDetectionRectangle = rectangle;
        this.addDetectionViewIfNeeded();
    }

    private void setupSmileAnimation() {
        // Every setup loads a new drawable, and its end callback schedules the delayed fade-out.
        Drawable smileAnimationDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.animation_smile);
        this.smileAnimationView.setImageDrawable(smileAnimationDrawable);
        this.smileAnimation = AnimationControllerFactory.create(smileAnimationDrawable, this.createSmileAnimationListener());
    }
}
