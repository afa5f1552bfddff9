/*
 * Camera frame analyzer for simple face capture. On the first frame it turns the size ratios into
 * pixel limits from the shorter frame side, builds the face tracker with the preview layout and
 * posts READY. After that each frame may post STOPPED for a pending stop, and while started it
 * validates the minimum face size once and feeds the frame to the tracker. Start, stop and capture
 * requests are atomic flags set from other threads and read on the single-thread camera executor.
 */
package com.bribetra.dot.face.simplecapture;

import android.view.ViewGroup;

import androidx.camera.core.ImageProxy;
import androidx.lifecycle.MutableLiveData;

import com.bribetra.dot.capture.CaptureAnalyzer;
import com.bribetra.dot.capture.DetectionValidatorFactory;
import com.bribetra.dot.capture.FaceKeypoints;
import com.bribetra.dot.capture.FaceTracker;
import com.bribetra.dot.capture.ImageScaleLayout;
import com.bribetra.dot.capture.ScaleType;
import com.bribetra.dot.capture.Size2;
import com.bribetra.dot.core.event.BufferedLiveEvent;
import com.bribetra.dot.image.ImageSize;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FaceSimpleCaptureAnalyzer implements CaptureAnalyzer {
  private final double minFaceSizeRatio;
  private final double maxFaceSizeRatio;
  private final ScaleType previewScaleType;
  private final ViewGroup rootView;
  /**
   * Buffered events posted from the camera thread and observed by the fragment.
   */
  final BufferedLiveEvent<CaptureEvent> event;
  /**
   * Keypoint lists observed by the fragment to draw faces; a null value clears the overlay.
   */
  final MutableLiveData<List<FaceKeypoints>> faceResults;
  private final AtomicBoolean startRequested;
  /**
   * Package-visible; the tracker listener is given this analyzer.
   */
  final AtomicBoolean captureRequested;
  private final AtomicBoolean stopRequested;
  private final Executor cameraExecutor;
  /**
   * These plain fields are touched only inside analyze, which runs on the analyzer's executor.
   */
  private boolean paramsConfigured;
  private boolean sizeChecked;
  private FaceTracker tracker;
  private Size2 faceSize;

  @Override
  public final void analyze(ImageProxy image) {
    // The face size limits and the tracker are set up from the first frame.
    if (!this.paramsConfigured) {
      int width = image.getWidth();
      int height = image.getHeight();
      // Width holds the minimum and height the maximum face size. For example, a 960x720 frame
      // with ratios 0.1 and 0.3 uses the shorter side 720, giving 72 and 216 pixels.
      this.faceSize = Size2.of((int) Math.round(this.minFaceSizeRatio * (double) Math.min(width, height)), (int) Math.round((double) Math.min(width, height) * this.maxFaceSizeRatio));
      ImageSize imageSize = ImageSize.of(image.getWidth(), image.getHeight());
      // The layout maps frame coordinates onto the root view with the preview scale type and the
      // frame rotation.
      ImageScaleLayout imageScaleLayout = ImageScaleLayout.layout(this.rootView, this.previewScaleType, imageSize, image.getImageInfo().getRotationDegrees());
      this.tracker = new FaceTracker(this.faceSize, imageScaleLayout);
      this.tracker.setListener(new CaptureKeypointListener(this));
      event.postValue(CaptureEvent.of(CaptureEvent.Type.READY));
      this.paramsConfigured = true;
    }

    // compareAndSet clears the flag, so each accepted stop posts STOPPED exactly once.
    if (this.stopRequested.compareAndSet(true, false)) {
      event.postValue(CaptureEvent.of(CaptureEvent.Type.STOPPED));
    }

    if (this.startRequested.get()) {
      // The minimum face size is validated only on the first started frame; any failure from the
      // validator is rethrown as an IllegalArgumentException that blames minFaceSizeRatio.
      if (!this.sizeChecked) {
        int minFaceSize = this.faceSize.getWidth();
        try {
          ImageSize imageSize = ImageSize.of(image.getWidth(), image.getHeight());
          DetectionValidatorFactory.createFaceSizeValidator().validate(minFaceSize, imageSize);
        } catch (Exception e) {
          throw new IllegalArgumentException("'minFaceSizeRatio' is too low.", e);
        }

        this.sizeChecked = true;
      }

      this.tracker.processFrame(image);
    }

    // The frame is released to CameraX, which delivers no further frames until the current one is
    // closed.
    image.close();
  }

  public final void requestStart() {
    this.startRequested.set(true);
  }

  public final void requestStop() {
    // A stop is recorded only if the analyzer was started, so stopping an idle analyzer posts
    // nothing.
    if (this.startRequested.compareAndSet(true, false)) {
      this.stopRequested.set(true);
    }

  }

  public final BufferedLiveEvent<CaptureEvent> getEvent() {
    return this.event;
  }

  public final MutableLiveData<List<FaceKeypoints>> getFaceResults() {
    return this.faceResults;
  }

  public final void requestCapture() {
    this.captureRequested.set(true);
  }

  public final Executor getCameraExecutor() {
    return this.cameraExecutor;
  }

  /**
   * Both size ratios must be set on the Builder, because unboxing a null Double into these
   * parameters throws a NullPointerException.
   */
  private FaceSimpleCaptureAnalyzer(double minFaceSizeRatio, double maxFaceSizeRatio, ScaleType previewScaleType, ViewGroup rootView, ExecutorService cameraExecutor) {
    super();
    this.minFaceSizeRatio = minFaceSizeRatio;
    this.maxFaceSizeRatio = maxFaceSizeRatio;
    this.previewScaleType = previewScaleType;
    this.rootView = rootView;
    this.cameraExecutor = cameraExecutor;
    this.event = new BufferedLiveEvent<>();
    this.faceResults = new MutableLiveData<>();
    this.startRequested = new AtomicBoolean();
    this.captureRequested = new AtomicBoolean();
    this.stopRequested = new AtomicBoolean();
  }

  public static final class Builder {
    private Double minFaceSizeRatio;
    private Double maxFaceSizeRatio;
    private ScaleType previewScaleType;
    private ViewGroup rootView;

    public final Builder minFaceSizeRatio(double minFaceSizeRatio) {
      this.minFaceSizeRatio = minFaceSizeRatio;
      return this;
    }

    public final Builder maxFaceSizeRatio(double maxFaceSizeRatio) {
      this.maxFaceSizeRatio = maxFaceSizeRatio;
      return this;
    }

    public final Builder previewScaleType(ScaleType previewScaleType) {
      Objects.requireNonNull(previewScaleType);
      this.previewScaleType = previewScaleType;
      return this;
    }

    public final Builder rootView(ViewGroup rootView) {
      Objects.requireNonNull(rootView);
      this.rootView = rootView;
      return this;
    }

    public final FaceSimpleCaptureAnalyzer build() {
      // Each build creates its own single-thread executor, so frames for one analyzer are handled
      // one at a time and in order.
      ExecutorService executor = Executors.newSingleThreadExecutor();
      return new FaceSimpleCaptureAnalyzer(this.minFaceSizeRatio, this.maxFaceSizeRatio, this.previewScaleType, this.rootView, executor);
    }
  }
}
