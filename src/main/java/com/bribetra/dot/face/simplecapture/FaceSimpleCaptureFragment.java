/*
 * Abstract camera-preview fragment that runs simple face capture and draws the detected faces over
 * the preview. It reads its configuration from the arguments in onCreate and throws if none is
 * given. The analyzer is built lazily when the preview base first asks for the analyzer or its
 * executor, and its events and keypoints are observed on the view lifecycle. Calls to start or
 * requestCapture made before the analyzer exists are remembered and replayed when READY arrives.
 * Subclasses receive the results through onCaptured and onStopped.
 */
package com.bribetra.dot.face.simplecapture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.ImageAnalysis;
import androidx.lifecycle.Observer;

import com.bribetra.dot.camera.CameraConfiguration;
import com.bribetra.dot.camera.CameraFacing;
import com.bribetra.dot.camera.CameraPreviewFragment;
import com.bribetra.dot.camera.CameraPreviewScaleType;
import com.bribetra.dot.capture.CapturedPhoto;
import com.bribetra.dot.capture.CaptureAnalyzer;
import com.bribetra.dot.capture.FaceKeypoints;
import com.bribetra.dot.capture.ImageScaleLayout;
import com.bribetra.dot.capture.ModuleCategoryChecks;
import com.bribetra.dot.capture.ScaleType;
import com.bribetra.dot.face.R;
import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.face.view.FacesOverlayView;
import com.bribetra.dot.image.ImageSize;

import java.util.List;
import java.util.concurrent.Executor;

public abstract class FaceSimpleCaptureFragment extends CameraPreviewFragment {
  private CaptureAnalyzer faceSimpleCaptureAnalyzer;
  private FacesOverlayView previewOverlayView;
  private boolean startRequested;
  private boolean captureRequested;
  /**
   * Argument key under which the FaceSimpleCaptureConfiguration must be placed.
   */
  public static final String CONFIGURATION = "configuration";
  private FaceSimpleCaptureConfiguration configuration;

  private final void setupAnalyzer() {
    // FILL preview maps to CENTER_CROP; every other preview scale type maps to CENTER_INSIDE.
    ScaleType imageScaleType = this.configuration.getCameraConfiguration().getPreviewScaleType() == CameraPreviewScaleType.FILL ? ScaleType.CENTER_CROP : ScaleType.CENTER_INSIDE;
    FaceSimpleCaptureAnalyzer analyzer = new FaceSimpleCaptureAnalyzer.Builder()
        .minFaceSizeRatio(this.configuration.getMinFaceSizeRatio())
        .maxFaceSizeRatio(this.configuration.getMaxFaceSizeRatio())
        .previewScaleType(imageScaleType)
        .rootView(this.getRootViewGroup())
        .build();
    this.faceSimpleCaptureAnalyzer = analyzer;

    analyzer.getEvent().observe(this.getViewLifecycleOwner(), new Observer<CaptureEvent>() {
      @Override
      public final void onChanged(CaptureEvent event) {
        switch (event.getCode()) {
          case CAPTURE:
            FaceSimpleCaptureFragment.this.onCaptured(event);
            break;
          // The pending start is replayed before the pending capture, so a capture is never sent
          // to an analyzer that has not started.
          case READY:
            FaceSimpleCaptureFragment.this.startIfAlreadyRequested();
            FaceSimpleCaptureFragment.this.captureIfAlreadyRequested();
            break;
          case STOPPED:
            FaceSimpleCaptureFragment.this.onStopped();
        }

      }
    });

    ((FaceSimpleCaptureAnalyzer) this.faceSimpleCaptureAnalyzer).getFaceResults().observe(this.getViewLifecycleOwner(), new Observer<List<FaceKeypoints>>() {
      @Override
      public final void onChanged(List<FaceKeypoints> faceKeypoints) {
        FaceSimpleCaptureFragment.this.handleDetectedFaces(faceKeypoints);
      }
    });
  }

  @Override
  protected CameraConfiguration getCameraConfiguration() {
    return this.configuration.getCameraConfiguration();
  }

  @Override
  protected ImageAnalysis.Analyzer getImageAnalyzer() {
    // Whichever getter the preview base calls first builds the analyzer, and both getters then
    // share that one instance.
    if (this.faceSimpleCaptureAnalyzer == null) {
      this.setupAnalyzer();
    }

    return this.faceSimpleCaptureAnalyzer;
  }

  @Override
  protected Executor getImageAnalyzerExecutor() {
    // Uses the analyzer's own single-thread executor so that frames are analyzed in order.
    if (this.faceSimpleCaptureAnalyzer == null) {
      this.setupAnalyzer();
    }

    return ((FaceSimpleCaptureAnalyzer) this.faceSimpleCaptureAnalyzer).getCameraExecutor();
  }

  private final ViewGroup getRootViewGroup() {
    return (ViewGroup) this.getView();
  }

  private final void handleDetectedFaces(List<FaceKeypoints> faces) {
    // A null list clears the overlay; otherwise the overlay frame is taken from the first face's
    // photo.
    if (faces != null) {
      ImageScaleLayout scaleLayout = this.transformPreviewConfig(faces.get(0).getPhoto());
      this.previewOverlayView.setOverlayFrame(scaleLayout);
      // Tells the overlay whether the front camera is in use.
      boolean isFrontFacing = this.configuration.getCameraConfiguration().getFacing() == CameraFacing.FRONT;
      this.previewOverlayView.setFaces(faces, isFrontFacing);
    } else {
      this.previewOverlayView.clearFaces();
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_face_simple_capture, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The layout must contain a FacesOverlayView with this id, because handleDetectedFaces draws
    // through it.
    this.previewOverlayView = (FacesOverlayView) view.findViewById(R.id.preview_overlay);
  }

  protected void requestCapture() {
    CaptureAnalyzer analyzer = this.faceSimpleCaptureAnalyzer;
    if (analyzer != null) {
      ((FaceSimpleCaptureAnalyzer) analyzer).requestCapture();
    } else {
      // Kept until READY, when captureIfAlreadyRequested passes it on.
      this.captureRequested = true;
    }

  }

  protected abstract void onStopped();

  protected abstract void onCaptured(DetectedFace detectedFace);

  private final void onCaptured(CaptureEvent captureEvent) {
    this.onCaptured((DetectedFace) captureEvent.getData());
  }

  private final void startIfAlreadyRequested() {
    if (this.startRequested) {
      this.startInternal();
      this.startRequested = false;
    }

  }

  private final void captureIfAlreadyRequested() {
    if (this.captureRequested) {
      ((FaceSimpleCaptureAnalyzer) this.faceSimpleCaptureAnalyzer).requestCapture();
      this.captureRequested = false;
    }

  }

  protected void start() {
    // Throws if the detection module category is not active, before any start is recorded.
    this.validateDotFaceModules();
    if (this.faceSimpleCaptureAnalyzer != null) {
      this.startInternal();
    } else {
      // Kept until READY, when startIfAlreadyRequested passes it on.
      this.startRequested = true;
    }

  }

  private final void startInternal() {
    ((FaceSimpleCaptureAnalyzer) this.faceSimpleCaptureAnalyzer).requestStart();
  }

  /**
   * Needs the analyzer to exist; the stop takes effect on the next frame, which then posts STOPPED
   * and leads to onStopped.
   */
  protected void stopAsync() {
    ((FaceSimpleCaptureAnalyzer) this.faceSimpleCaptureAnalyzer).requestStop();
  }

  // Rebuilds the preview layout with the size of the captured photo.
  private final ImageScaleLayout transformPreviewConfig(CapturedPhoto photo) {
    // Keeps the layout's target size, scale type, rect and scale, and swaps in the photo's own
    // size as the source size.
    ImageScaleLayout config = photo.getConfig();
    ImageSize size = photo.getSize();
    return new ImageScaleLayout(size, config.targetSize, config.scaleType, config.rect, config.scale);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setConfiguration();
    this.validateConfiguration();
  }

  private final void setConfiguration() {
    // The literal key matches the CONFIGURATION constant.
    if (this.getArguments() != null && this.getArguments().containsKey("configuration")) {
      this.configuration = (FaceSimpleCaptureConfiguration) this.getArguments().getSerializable("configuration");
    }

  }

  private final void validateDotFaceModules() {
    ModuleCategoryChecks.requireActive(DotFaceModuleCategory.DETECTION);
  }

  private final void validateConfiguration() {
    // The configuration is required, because the camera configuration and analyzer setup both read
    // it.
    if (this.configuration == null) {
      throw new IllegalArgumentException("'configuration' cannot be null. You need set fragment arguments with FaceSimpleCaptureConfiguration instance under FaceSimpleCaptureFragment.CONFIGURATION key.");
    }
  }
}
