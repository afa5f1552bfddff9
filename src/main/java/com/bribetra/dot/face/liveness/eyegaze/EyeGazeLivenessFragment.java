/*
 * Abstract camera fragment that runs the eye-gaze liveness check. It reads its configuration from
 * the arguments, builds the analyzer lazily when the camera base class asks for the analyzer or
 * its executor, and places an animated or static target view in its container. Analyzer events
 * observed on the view lifecycle drive the UI: state changes show instruction text, transition
 * events move the target, and the end of the target's animation asks the analyzer to stop 150 ms
 * later. start shows a watch instruction, fades it out after two seconds, and then starts the
 * analyzer; results reach subclasses through the abstract callbacks.
 */
package com.bribetra.dot.face.liveness.eyegaze;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.camera.core.ImageAnalysis;

import com.bribetra.dot.camera.CameraConfiguration;
import com.bribetra.dot.camera.CameraPreviewFragment;
import com.bribetra.dot.capture.DrawablePositionView;
import com.bribetra.dot.capture.EyeGazeSegment;
import com.bribetra.dot.capture.EyeGazeSettings;
import com.bribetra.dot.capture.FaceAnimationView;
import com.bribetra.dot.capture.FaceGuideView;
import com.bribetra.dot.capture.GuideOverlay;
import com.bribetra.dot.capture.ModuleCategoryChecks;
import com.bribetra.dot.capture.OverlayView;
import com.bribetra.dot.capture.PositionSegment;
import com.bribetra.dot.capture.PreviewAnalyzer;
import com.bribetra.dot.face.R;
import com.bribetra.dot.face.liveness.eyegaze.EyeGazeEvent.EyeGazeEventType;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;

import java.util.List;
import java.util.concurrent.Executor;

public abstract class EyeGazeLivenessFragment extends CameraPreviewFragment {

  /**
   * Argument key under which onCreate expects a serialized EyeGazeLivenessConfiguration; without
   * it onCreate throws.
   */
  public static final String CONFIGURATION = "configuration";

  private ViewGroup fragmentContainer;

  private TextView instructionTextView;

  private View transitionalView;

  private EyeGazeLivenessConfiguration configuration;

  /**
   * Typed as PreviewAnalyzer but only ever built as EyeGazeLivenessAnalyzer, which every cast
   * below relies on; null until the camera base class first requests the analyzer or its executor.
   */
  private PreviewAnalyzer eyeGazeLivenessAnalyzer;

  /**
   * Set when start runs before the analyzer exists; onCameraBoundToLifecycle then starts the
   * animation and clears it.
   */
  private boolean startRequested;

  private final GuideOverlay.AnimationListener transitionViewListener = new GuideOverlay.AnimationListener() {
    @Override
    public void onFinished() {
      // Waits 150 ms after the target's animation ends before stopping; a LOST_FACE state removes
      // this pending callback, so that run is not stopped.
      transitionalView.postDelayed(delayedTransitionFinished, 150);
    }
  };

  private Runnable delayedTransitionFinished = new Runnable() {
    @Override
    public void run() {
      ((EyeGazeLivenessAnalyzer) eyeGazeLivenessAnalyzer).stopAsync();
    }
  };

  /**
   * A static DrawablePositionView is chosen when animations are off, otherwise the view for the
   * configured transition type. Any of them must be a GuideOverlay, since the listener here and
   * the later reset and animateTo calls cast to it.
   */
  private void setupTransitionView() {
    transitionalView = null;
    boolean animatorEnabled = true;
    // From Lollipop on, power save mode or a zero animator duration scale switches to the static view.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).isPowerSaveMode()) {
        animatorEnabled = false;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        animatorEnabled = Settings.Global.getFloat(getContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE,1.0f) != 0.0f;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        animatorEnabled = Settings.System.getFloat(getContext().getContentResolver(),
                Settings.System.ANIMATOR_DURATION_SCALE, 1.0f) != 0.0f;
      }
    }

    if(!animatorEnabled){
      transitionalView = new DrawablePositionView(getContext());
    }

    if (transitionalView == null) {
      final OverlayView transitionViewImplementation;
      switch (configuration.getTransitionType()) {
        case MOVE:
          transitionViewImplementation = new FaceGuideView(getContext());
          break;
        case FADE:
          transitionViewImplementation = new FaceAnimationView(getContext());
          break;
        default:
          throw new IllegalArgumentException(
              "Unsupported transition type value: " + configuration.getTransitionType()
          );
      }

      transitionalView = transitionViewImplementation;
    }

    if (transitionalView instanceof OverlayView) {
      ((OverlayView) transitionalView).setDrawableResource(R.drawable.eye_gaze_liveness_object);
    }

    ((GuideOverlay) transitionalView).setAnimationListener(transitionViewListener);

    // Inserted as the container's second child, so the inflated container must already hold at
    // least one child or addView throws.
    fragmentContainer.addView(transitionalView, 1);
  }

  private void hideInstructionText() {
    instructionTextView.setAlpha(0);
  }

  private void onFinished(final EyeGazeEvent eyeGazeEvent) {
    onFinished((EyeGazeSegment) eyeGazeEvent.getData());
  }

  /**
   * Codes match those AnalyzerListener posts: 1 finished, 2 no more segments, 3 start failed
   * reported as eyes not detected, 4 failure reported as face tracking failed; any other code is
   * ignored.
   */
  private void onFinished(final EyeGazeSegment eyeGazeSegment) {
    switch (eyeGazeSegment.getIndex()) {
      case 1:
        onFinished(eyeGazeSegment.getDuration().floatValue(), eyeGazeSegment.getImages());
        break;
      case 2:
        onNoMoreSegments();
        break;
      case 3:
        onEyesNotDetected();
        break;
      case 4:
        onFaceTrackingFailed();
        break;
    }
  }

  private void onStateChanged(EyeGazeEvent eyeGazeEvent) {
    onStateChangedInternal((EyeGazeLivenessState) eyeGazeEvent.getData());
  }

  /**
   * Subclasses see every non-null state before the instruction text changes.
   */
  private void onStateChangedInternal(final EyeGazeLivenessState state) {
    if (state == null) {
      return;
    }

    onStateChanged(state);

    // Zero is never shown: each case that leaves it unset returns before showInstructionText.
    int message = 0;

    switch (state) {
      case FACE_TOO_CLOSE:
        message = R.string.dot_eye_gaze_liveness_instruction_face_too_close;
        break;
      case FACE_TOO_FAR:
        message = R.string.dot_eye_gaze_liveness_instruction_face_too_far;
        break;
      // A lost face cancels a pending delayed stop, resets the target and restarts through start,
      // which at once shows the watch-object text once the analyzer exists, replacing the message
      // set here.
      case LOST_FACE:
        transitionalView.removeCallbacks(delayedTransitionFinished);
        ((GuideOverlay) transitionalView).reset();
        showInstructionText(R.string.dot_eye_gaze_liveness_instruction_face_not_present);
        start();
        return;
      case LOW_QUALITY_FACE:
        message = R.string.dot_eye_gaze_liveness_instruction_lighting;
        break;
      case NO_FACE:
        message = R.string.dot_eye_gaze_liveness_instruction_face_not_present;
        break;
      case OK:
        hideInstructionText();
        return;
      default:
        return;
    }

    showInstructionText(message);
  }

  /**
   * Leaves configuration null when there are no arguments or no key, so that validateConfiguration
   * reports it.
   */
  private void setConfiguration() {
    if (getArguments() == null) {
      return;
    }
    if (!getArguments().containsKey(CONFIGURATION)) {
      return;
    }
    configuration = (EyeGazeLivenessConfiguration) getArguments().getSerializable(CONFIGURATION);
  }

  private void setupEyeGazeLivenessAnalyzer() {
    final EyeGazeSettings qualityThresholds = EyeGazeSettings.fromConfiguration(configuration);

    final EyeGazeLivenessAnalyzer analyzer = new EyeGazeLivenessAnalyzer.Builder()
        .minFaceSizeRatio(configuration.getMinFaceSizeRatio())
        .maxFaceSizeRatio(configuration.getMaxFaceSizeRatio())
        .qualityThresholds(qualityThresholds)
        .build();
    eyeGazeLivenessAnalyzer = analyzer;

    observeAnalyzerEvents();
  }

  private void observeAnalyzerEvents() {
    ((EyeGazeLivenessAnalyzer) eyeGazeLivenessAnalyzer).getEvents().observe(getViewLifecycleOwner(), event -> {
      EyeGazeEventType eventType = event.getCode();

      switch (eventType) {
        case CHANGE_STATE:
          onStateChanged(event);
          break;
        case DONE:
          onFinished(event);
          break;
        case START_TRANSITION:
          startTransition(event);
          break;
        case STOPPED:
          onStopped();
          break;
      }
    });
  }

  private void showInstructionText(final int text) {
    instructionTextView.setText(text);
    instructionTextView.setAlpha(1f);
  }

  /**
   * Shows the watch-object instruction and resets the target; the fade-out starts after two
   * seconds, and the analyzer starts only when the fade ends.
   */
  private void startAnimation() {
    showInstructionText(R.string.dot_eye_gaze_liveness_instruction_watch_object);
    ((GuideOverlay) transitionalView).reset();

    final ObjectAnimator instructionFadeOutAnimation =
        ObjectAnimator.ofFloat(instructionTextView, "alpha", 1f, 0f);

    instructionFadeOutAnimation.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        ((EyeGazeLivenessAnalyzer) eyeGazeLivenessAnalyzer).start();
      }

      @Override
      public void onAnimationCancel(Animator animator) {
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
    instructionFadeOutAnimation.setStartDelay(2000);
    instructionFadeOutAnimation.start();
  }

  private void startTransition(EyeGazeEvent eyeGazeEvent) {
    startTransition((PositionSegment) eyeGazeEvent.getData());
  }

  private void startTransition(final PositionSegment positionSegment) {
    ((GuideOverlay) transitionalView).animateTo(positionSegment);
  }

  private void validateConfiguration() {
    if (configuration == null) {
      throw new IllegalArgumentException(
          "'configuration' cannot be null. You need set fragment arguments with EyeGazeLivenessConfiguration instance under EyeGazeLivenessFragment.CONFIGURATION key."
      );
    }
  }

  private void validateDotFaceModules() {
    ModuleCategoryChecks.requireActive(DotFaceModuleCategory.EYE_GAZE_LIVENESS);
  }

  @Override
  protected CameraConfiguration getCameraConfiguration() {
    return configuration.getCameraConfiguration();
  }

  /**
   * Lazily builds the analyzer on first request; the executor getter below does the same, so
   * whichever the base class calls first creates it.
   */
  @Override
  protected ImageAnalysis.Analyzer getImageAnalyzer() {
    if (eyeGazeLivenessAnalyzer == null) {
      setupEyeGazeLivenessAnalyzer();
    }
    return eyeGazeLivenessAnalyzer;
  }

  @Override
  protected Executor getImageAnalyzerExecutor() {
    if (eyeGazeLivenessAnalyzer == null) {
      setupEyeGazeLivenessAnalyzer();
    }
    return ((EyeGazeLivenessAnalyzer) eyeGazeLivenessAnalyzer).getCameraExecutor();
  }

  @Override
  protected void onCameraBoundToLifecycle() {
    // Completes a start call that arrived before the analyzer existed.
    if (startRequested) {
      startAnimation();
      startRequested = false;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setConfiguration();
    validateConfiguration();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_eye_gaze_liveness, container, false);
  }

  protected abstract void onEyesNotDetected();

  protected abstract void onFaceTrackingFailed();

  protected abstract void onFinished(float duration, List<SegmentImage> images);

  protected abstract void onNoMoreSegments();

  protected abstract void onStateChanged(EyeGazeLivenessState state);

  protected abstract void onStopped();

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // An analyzer kept from an earlier view is observed again here, since observers bound to a
    // view lifecycle are dropped when that view is destroyed.
    if (eyeGazeLivenessAnalyzer != null) {
      observeAnalyzerEvents();
    }
    super.onViewCreated(view, savedInstanceState);

    fragmentContainer = view.findViewById(R.id.eye_gaze_liveness_fragment_container);
    instructionTextView = view.findViewById(R.id.instruction);

    setupTransitionView();
  }

  /**
   * The module check runs on every call, including the restart after a lost face; without an
   * analyzer the request waits for onCameraBoundToLifecycle.
   */
  protected void start() {
    validateDotFaceModules();

    if (eyeGazeLivenessAnalyzer != null) {
      startAnimation();
    } else {
      startRequested = true;
    }
  }

  /**
   * Requires the analyzer to exist; before the base class has requested it this throws
   * NullPointerException.
   */
  protected void stopAsync() {
    ((EyeGazeLivenessAnalyzer) eyeGazeLivenessAnalyzer).requestStop();
  }
}
