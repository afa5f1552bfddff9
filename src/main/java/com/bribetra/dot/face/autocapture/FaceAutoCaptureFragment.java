/*
 * Hosts the camera preview for face auto-capture and turns the analyzer's events and instructions
 * into UI updates and subclass callbacks. onCreate reads the configuration from the arguments and
 * requires it to be present. The analyzer is built lazily when the camera first asks for its image
 * analyzer or executor, and is then observed on the view lifecycle. start() either starts it at
 * once or records the request until the analyzer reports READY. Instruction updates redraw the
 * face overlay and the instruction text, either instantly or after a minimum delay.
 * eventHandlingEnabled gates captures and overlay updates between restart and the next start.
 */
package com.bribetra.dot.face.autocapture;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.bribetra.dot.camera.CameraConfiguration;
import com.bribetra.dot.camera.CameraFacing;
import com.bribetra.dot.camera.CameraPreviewFragment;
import com.bribetra.dot.camera.CameraPreviewScaleType;
import com.bribetra.dot.capture.BuildVersion;
import com.bribetra.dot.capture.CameraAnalyzer;
import com.bribetra.dot.capture.CaptureSequencer;
import com.bribetra.dot.capture.CaptureStep;
import com.bribetra.dot.capture.FaceRegion;
import com.bribetra.dot.capture.ModuleCategoryChecks;
import com.bribetra.dot.capture.ScaleType;
import com.bribetra.dot.face.DotFaceLibrary;
import com.bribetra.dot.face.R;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;
import com.bribetra.dot.face.autocapture.quality.QualityAttributeId;
import com.bribetra.dot.face.autocapture.steps.CaptureStepId;
import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.face.modules.DotFaceModuleId;
import com.bribetra.dot.face.view.OverlayView;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Fragment for face auto-capture. Just extend the class, implement
 * {@link #onCaptured(DetectedFace)} callback, define your configuration
 * into arguments with key {@value #CONFIGURATION} by
 * {@link com.bribetra.dot.face.autocapture.FaceAutoCaptureConfiguration} instance
 * and call {@link #start()} or {@link #stopAsync()} to start/stop internal capture loop.
 */
public abstract class FaceAutoCaptureFragment extends CameraPreviewFragment {

    /**
     * The {@value #CONFIGURATION} key holds {@link com.bribetra.dot.face.autocapture.FaceAutoCaptureConfiguration} parameters.
     */
    public static final String CONFIGURATION = "configuration";

    /**
     * Wait before a changed instruction text is shown when it is not shown instantly; each newer,
     * different text cancels the pending one and restarts this wait.
     */
    private static final int MINIMUM_INSTRUCTION_DISPLAY_DURATION_MILLIS = 800;

    private static final float OPTIMAL_EYE_DIST_RATIO = 0.19f;

    /**
     * Set in onCreate; validateConfiguration rejects null, so later methods read it without
     * checks.
     */
    private FaceAutoCaptureConfiguration configuration;

    /**
     * Built by setupFaceAutoCaptureAnalyzer and cast to AutoCaptureAnalyzer wherever used; restart
     * and stopAsync dereference it directly, so they need the camera to have requested the
     * analyzer first.
     */
    private CameraAnalyzer faceAutoCaptureAnalyzer;
    /**
     * False until startInternal and again after restart; while false, CAPTURE events and
     * instruction updates are dropped.
     */
    private boolean eventHandlingEnabled;
    /**
     * Remembers a start() made before the analyzer existed, consumed when READY arrives.
     */
    private boolean startRequested;

    private OverlayView previewOverlayView;
    private TextView instructionTextView;
    private ImageView instructionImageView;

    /**
     * Resource id of the instruction last shown or scheduled; 0 means none, which makes the next
     * instruction show instantly.
     */
    private int instructionText;
    /**
     * Pending delayed text update, kept so a newer instruction or an IDLE region can cancel it.
     */
    private Runnable instructionShowJob = null;

    /**
     * Gets called when face auto captured with {@link DetectedFace}.
     */
    protected abstract void onCaptured(DetectedFace detectedFace);

    /**
     * Gets {@link CaptureStepId} and {@link DetectedFace} whenever there is an update of it.
     */
    protected abstract void onStepChanged(CaptureStepId captureStepId, DetectedFace detectedFace);

    /**
     * Gets called when face auto capture is stopped.
     */
    protected abstract void onStopped();

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setConfiguration();
        // Throws IllegalArgumentException when the arguments lack a configuration under
        // CONFIGURATION.
        validateConfiguration();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face_auto_capture, container, false);
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view of a surviving fragment observes the existing analyzer again.
        if (Objects.nonNull(faceAutoCaptureAnalyzer)) {
            observeAnalyzer();
        }

        // These views are used without null checks by the instruction handlers, which only run
        // while the view lifecycle observers are active.
        previewOverlayView = view.findViewById(R.id.preview_overlay);
        instructionTextView = view.findViewById(R.id.instruction_text);
        instructionImageView = view.findViewById(R.id.instruction_image);

        setupPreviewOverlayView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        // The analyzer may never have been built if the camera never asked for it, so only an
        // existing one is stopped.
        if (Objects.nonNull(faceAutoCaptureAnalyzer)) {
            ((AutoCaptureAnalyzer) faceAutoCaptureAnalyzer).stop();
        }
    }

    /**
     * Restarts face auto capture.
     */
    protected void restart() {
        // Disabled first so frames arriving before the analyzer reports RESET_DONE, which calls
        // start(), cannot capture or redraw the overlay.
        eventHandlingEnabled = false;
        resetViews();
        ((AutoCaptureAnalyzer) faceAutoCaptureAnalyzer).reset();
    }

    /**
     * Starts face auto capture.
     */
    protected void start() {
        // Runs on every start, including the one triggered by RESET_DONE; a configured mask
        // attribute without the balanced detection module throws IllegalStateException here.
        validateDotFaceModules();
        if (Objects.nonNull(faceAutoCaptureAnalyzer)) {
            startInternal();
        } else {
            // Deferred until the analyzer emits READY, see startIfAlreadyRequested.
            startRequested = true;
        }
    }

    /**
     * Stops face auto capture.
     */
    protected void stopAsync() {
        ((AutoCaptureAnalyzer) faceAutoCaptureAnalyzer).requestStop();
    }

    @Override
    protected CameraConfiguration getCameraConfiguration() {
        return configuration.getCameraConfiguration();
    }

    @Override
    protected ImageAnalysis.Analyzer getImageAnalyzer() {
        // Both camera hooks build the analyzer on first use, so whichever is called first creates
        // it and the other reuses it.
        if (Objects.isNull(faceAutoCaptureAnalyzer)) {
            setupFaceAutoCaptureAnalyzer();
        }
        return faceAutoCaptureAnalyzer;
    }

    @Override
    protected Executor getImageAnalyzerExecutor() {
        if (Objects.isNull(faceAutoCaptureAnalyzer)) {
            setupFaceAutoCaptureAnalyzer();
        }
        return ((AutoCaptureAnalyzer) faceAutoCaptureAnalyzer).getCameraExecutor();
    }

    private void handleCapturedEvent(final DetectedFace faceDetection) {
        // Without the animation onCaptured runs immediately; with it, the preview is removed, a
        // done icon is shown and onCaptured follows 2000 ms later.
        if (!configuration.isCheckAnimationEnabled()) {
            handleCapturedAndAfterAnimationEvent(faceDetection);
        } else {

            // Takes the camera preview view out of the root before the done icon is shown.
            getRootViewGroup().removeView(previewView);

            removeFaceCircleAfterCandidateSelection();

            int sdkInt = BuildVersion.sdkInt;
            final boolean isAndroidMOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

            // API 23 and later get the animated icon; the inflated drawable may be the platform or
            // the compat animated type, so both are checked before starting it, and older versions
            // get the static icon.
            if (isAndroidMOrLater) {
                instructionImageView.setImageResource(R.drawable.avd_done_big);

                if (instructionImageView.getDrawable() instanceof AnimatedVectorDrawable) {
                    ((AnimatedVectorDrawable) instructionImageView.getDrawable()).start();
                } else if (instructionImageView.getDrawable() instanceof AnimatedVectorDrawableCompat) {
                    ((AnimatedVectorDrawableCompat) instructionImageView.getDrawable()).start();
                }
            } else {
                instructionImageView.setImageResource(R.drawable.ic_done_big);
            }

            // Posted on the image view, so the delayed callback runs on the main thread after the
            // animation has had 2000 ms to play.
            instructionImageView.postDelayed(() -> {
                handleCapturedAndAfterAnimationEvent(faceDetection);
            }, 2000L);
        }
    }

    /**
     * CAPTURE events carry the DetectedFace as their data.
     */
    private void handleCapturedEvent(final AutoCaptureEvent event) {
        handleCapturedEvent((DetectedFace) event.getData());
    }

    private void handleCapturedEventIfEnabled(final AutoCaptureEvent event) {
        // Captures arriving while handling is disabled, for example after restart, are ignored.
        if (eventHandlingEnabled) {
            handleCapturedEvent(event);
        }
    }

    private void handlePreviewDataIfEnabled(FaceRegion faceRegion) {
        if (eventHandlingEnabled) {
            updatePreviewOverlayView(faceRegion);
        }
    }

    /**
     * CHANGE_STATE events carry a CaptureStep; the overload below skips null data.
     */
    private void onStepChanged(final AutoCaptureEvent event) {
        onStepChanged((CaptureStep) event.getData());
    }

    private void onStepChanged(final CaptureStep event) {
        if (Objects.nonNull(event)) {
            onStepChanged(event.getStepId(), event.getFace());
        }
    }

    /**
     * Calls updateFace with no center and no eye distance to clear the circle, 100 ms after a
     * capture and 0 ms on reset.
     */
    private void removeFaceCircle(final int delay) {
        previewOverlayView.updateFace(null, delay, null, false);
    }

    private void removeFaceCircleAfterCandidateSelection() {
        removeFaceCircle(100);
    }

    private void removeFaceCircleBeforeCandidateSelection() {
        removeFaceCircle(0);
    }

    /**
     * Shared by both reset paths; clearing instructionText makes the next instruction appear
     * instantly.
     */
    private void resetDynamicViews() {
        removeFaceCircleBeforeCandidateSelection();

        // Before onViewCreated the text view is null, and instructionText then keeps its value.
        if (Objects.nonNull(instructionTextView)) {
            instructionTextView.setVisibility(View.GONE);
            instructionText = 0;
        }
    }

    private void resetViews() {

        if (Objects.nonNull(previewOverlayView)) {
            previewOverlayView.setVisibility(View.VISIBLE);
        }

        resetDynamicViews();
    }

    /**
     * After a capture the overlay is hidden, whereas resetViews on restart keeps it visible for
     * the next attempt.
     */
    private void resetViewsAfterCaptured() {

        if (Objects.nonNull(previewOverlayView)) {
            previewOverlayView.setVisibility(View.GONE);
        }

        resetDynamicViews();
    }

    private void setConfiguration() {
        // Leaves configuration null when arguments or the key are missing, which
        // validateConfiguration then reports.
        if (Objects.nonNull(getArguments()) && getArguments().containsKey(CONFIGURATION)) {
            configuration = (FaceAutoCaptureConfiguration) getArguments().getSerializable(CONFIGURATION);
        }
    }

    private void setupFaceAutoCaptureAnalyzer() {
        // FILL maps to CENTER_CROP; every other scale type, including the default FIT, maps to
        // CENTER_INSIDE.
        final ScaleType scaleType = configuration.getCameraConfiguration().getPreviewScaleType() == CameraPreviewScaleType.FILL ? ScaleType.CENTER_CROP : ScaleType.CENTER_INSIDE;

        // getRootViewGroup casts getView(), so building the analyzer needs the fragment's view to
        // exist.
        faceAutoCaptureAnalyzer = new AutoCaptureAnalyzer.Builder()
                .setMinFaceSizeRatio(configuration.getMinFaceSizeRatio())
                .setMaxFaceSizeRatio(configuration.getMaxFaceSizeRatio())
                .setCameraInfo(scaleType)
                .setPreviewContainer(getRootViewGroup())
                .setQualityAttributes(configuration.getQualityAttributes())
                .build();

        // Observed right after creation; onViewCreated observes again when a new view is created
        // for an existing analyzer.
        observeAnalyzer();
    }

    private void observeAnalyzer() {
        ((AutoCaptureAnalyzer) faceAutoCaptureAnalyzer).getEvents().observe(getViewLifecycleOwner(), (event) -> {
            // READY honours a deferred start and RESET_DONE restarts capture; only CAPTURE is
            // gated by eventHandlingEnabled, while CHANGE_STATE and STOPPED are always forwarded.
            switch (event.getCode()) {
                case READY:
                    startIfAlreadyRequested();
                    break;
                case CHANGE_STATE:
                    onStepChanged(event);
                    break;
                case CAPTURE:
                    handleCapturedEventIfEnabled(event);
                    break;
                case RESET_DONE:
                    start();
                    break;
                case STOPPED:
                    onStopped();
                    break;
                default:
                    break;
            }
        });

        ((AutoCaptureAnalyzer) faceAutoCaptureAnalyzer).getInstructions().observe(getViewLifecycleOwner(), this::handlePreviewDataIfEnabled);
    }

    private void setupPreviewOverlayView() {
        previewOverlayView.useDefaultSizeRatio();
    }

    private void showInstructionDelayed(final int instructionText, final int instructionTextColorId, final int instructionBackgroundDrawableId) {

        // A repeated text keeps the pending job and its timer. For example, text A at 0 ms, B at
        // 100 ms and B at 200 ms cancels A and shows B at 900 ms.
        if (instructionText != this.instructionText) {
            this.instructionText = instructionText;

            if (Objects.nonNull(instructionShowJob)) {
                instructionTextView.removeCallbacks(instructionShowJob);
            }

            final Runnable currentInstructionShowJob = () -> updateInstructionTextView(instructionText, instructionTextColorId, instructionBackgroundDrawableId);
            this.instructionShowJob = currentInstructionShowJob;

            instructionTextView.postDelayed(currentInstructionShowJob, MINIMUM_INSTRUCTION_DISPLAY_DURATION_MILLIS);
        }
    }

    /**
     * Cancels any pending delayed text so it cannot overwrite this one later, then records the id
     * so a repeat does not reschedule it.
     */
    private void showInstructionInstantly(final int instructionText, final int instructionTextColorId, final int instructionBackgroundDrawableId) {
        if (Objects.nonNull(instructionShowJob)) {
            instructionTextView.removeCallbacks(instructionShowJob);
        }
        updateInstructionTextView(instructionText, instructionTextColorId, instructionBackgroundDrawableId);
        this.instructionText = instructionText;
    }

    private void startInternal() {
        // Enabled before the analyzer starts so its first events are handled.
        eventHandlingEnabled = true;
        ((AutoCaptureAnalyzer) faceAutoCaptureAnalyzer).start();
    }

    private void startIfAlreadyRequested() {
        if (startRequested) {
            startInternal();
            // Cleared so a later READY does not start capture again.
            startRequested = false;
        }
    }

    private void submitInstruction(final int instructionText, final int instructionTextColorId, final int instructionBackgroundDrawableId, final boolean showInstantly) {

        if (showInstantly) {
            showInstructionInstantly(instructionText, instructionTextColorId, instructionBackgroundDrawableId);
        } else {
            showInstructionDelayed(instructionText, instructionTextColorId, instructionBackgroundDrawableId);
        }
    }

    private void updateInstructionTextView(final int instructionText, final int instructionTextColorId, final int instructionBackgroundDrawableId) {
        instructionTextView.setBackgroundResource(instructionBackgroundDrawableId);
        instructionTextView.setTextColor(instructionTextColorId);
        instructionTextView.setText(instructionText);
    }

    private void updatePreviewOverlayView(final FaceRegion faceRegion) {

        // IDLE hides the text, cancels any pending job and clears instructionText, leaving the
        // overlay untouched; the next non-IDLE region then shows its text instantly.
        if (faceRegion.getCaptureState() == CaptureSequencer.CaptureState.IDLE) {
            instructionTextView.setVisibility(View.GONE);
            if (Objects.nonNull(instructionShowJob)) {
                instructionTextView.removeCallbacks(instructionShowJob);
            }
            instructionText = 0;
            return;
        } else {
            instructionTextView.setVisibility(View.VISIBLE);
        }

        previewOverlayView.setOverlayFrame(faceRegion.getLayout());

        // The overlay is told to flip only when the front camera is configured.
        boolean flipPreview = configuration.getCameraConfiguration().getFacing() == CameraFacing.FRONT;
        previewOverlayView.updateFace(faceRegion.getCenter(), faceRegion.getOverlayState(), faceRegion.getEyeDistance(), flipPreview);

        // For example, after IDLE cleared instructionText, the next text appears at once; a later
        // change waits 800 ms unless the state is CAPTURING.
        boolean showInstantly = false;

        if (faceRegion.getCaptureState() == CaptureSequencer.CaptureState.CAPTURING || instructionText == 0) {
            // delays are not applied when last frame is detected and after reset

            showInstantly = true;
        }

        // The region's text colour resource is resolved to a colour value.
        submitInstruction(faceRegion.getMessageRes(), ContextCompat.getColor(requireContext(), faceRegion.getTextColorRes()), faceRegion.getBackgroundRes(), showInstantly);
    }

    private void validateConfiguration() {
        if (Objects.isNull(configuration)) {
            throw new IllegalArgumentException("'" + CONFIGURATION + "' cannot be null. You need set fragment arguments with FaceAutoCaptureConfiguration instance under FaceAutoCaptureFragment.CONFIGURATION key.");
        }
    }

    private void validateDotFaceModules() {

        // Detection is always required; further modules are required only by the configured
        // quality attributes.
        ModuleCategoryChecks.requireActive(DotFaceModuleCategory.DETECTION);

        for (QualityAttribute qualityAttribute : configuration.getQualityAttributes()) {

            if (qualityAttribute.getId() == QualityAttributeId.BACKGROUND_UNIFORMITY) {
                ModuleCategoryChecks.requireActive(DotFaceModuleCategory.BACKGROUND_UNIFORMITY);
            }
            // The mask attribute is checked against the single balanced detection module through
            // DotFaceLibrary rather than by category.
            if (qualityAttribute.getId() == QualityAttributeId.MASK) {
                final DotFaceModuleId dotFaceModuleId = DotFaceModuleId.DETECTION_BALANCED;
                if (!DotFaceLibrary.getInstance().isModuleActive(dotFaceModuleId)) {
                    throw new IllegalStateException("Module: '" + dotFaceModuleId + "' is not activated.");
                }
            }
        }
    }

    private ViewGroup getRootViewGroup() {
        // getView() is null before onCreateView and after onDestroyView, so callers get null then.
        return (ViewGroup) getView();
    }

    private void handleCapturedAndAfterAnimationEvent(final DetectedFace faceDetection) {
        // Views are reset before the subclass callback, so a restart() called from onCaptured can
        // make the overlay visible again.
        resetViewsAfterCaptured();
        onCaptured(faceDetection);
    }

}
