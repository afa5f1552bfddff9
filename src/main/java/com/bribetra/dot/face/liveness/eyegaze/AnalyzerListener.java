/*
 * Turns liveness controller callbacks into events posted on the analyzer's event stream. Each of
 * the four terminal callbacks flips the analyzer's shared analyzing flag from true to false before
 * posting a DONE event, so only the first of them in a run is reported. onReady rearms the
 * controller on the camera executor, while transition and state callbacks are forwarded whatever
 * the flag holds.
 */
package com.bribetra.dot.face.liveness.eyegaze;

import com.bribetra.dot.capture.EyeGazeSegment;
import com.bribetra.dot.capture.LivenessController;
import com.bribetra.dot.capture.PositionSegment;
import com.bribetra.dot.face.liveness.eyegaze.EyeGazeEvent.EyeGazeEventType;

import java.util.ArrayList;

final class AnalyzerListener implements LivenessController.LivenessListener {

  final EyeGazeLivenessAnalyzer analyzer;

  /**
   * The controller is started before the flag is raised, so a terminal callback that arrives
   * before the flag is set goes unreported.
   */
  private void rearm() {
    this.analyzer.controller.start(this.analyzer.qualityThresholds);
    this.analyzer.analyzing.set(true);
  }

  @Override
  public final void onLivenessDone(float duration, ArrayList images) {
    if (this.analyzer.analyzing.compareAndSet(true, false)) {
      // The leading number is the code the fragment switches on: 1 finished with images, 2 no more
      // segments, 3 start failed, 4 failure.
      EyeGazeSegment eyeGazeSegment = new EyeGazeSegment(1, Float.valueOf(duration), images);
      this.analyzer.events.postValue(EyeGazeEvent.of(EyeGazeEventType.DONE, eyeGazeSegment));
    }
  }

  @Override
  public final void onNoMoreSegments() {
    if (this.analyzer.analyzing.compareAndSet(true, false)) {
      EyeGazeSegment eyeGazeSegment = new EyeGazeSegment(2);
      this.analyzer.events.postValue(EyeGazeEvent.of(EyeGazeEventType.DONE, eyeGazeSegment));
    }
  }

  @Override
  public final void onFailure() {
    if (this.analyzer.analyzing.compareAndSet(true, false)) {
      EyeGazeSegment eyeGazeSegment = new EyeGazeSegment(4);
      this.analyzer.events.postValue(EyeGazeEvent.of(EyeGazeEventType.DONE, eyeGazeSegment));
    }
  }

  @Override
  public final void onLivenessStartFailed() {
    if (this.analyzer.analyzing.compareAndSet(true, false)) {
      EyeGazeSegment eyeGazeSegment = new EyeGazeSegment(3);
      this.analyzer.events.postValue(EyeGazeEvent.of(EyeGazeEventType.DONE, eyeGazeSegment));
    }
  }

  AnalyzerListener(EyeGazeLivenessAnalyzer analyzer) {
    this.analyzer = analyzer;
  }

  @Override
  public final void onReady() {
    this.analyzer.cameraExecutor.execute(this::rearm);
  }

  @Override
  public final void onSegmentTransition(PositionSegment positionSegment) {
    this.analyzer.events.postValue(EyeGazeEvent.of(EyeGazeEventType.START_TRANSITION, positionSegment));
  }

  @Override
  public final void onFaceStateChanged(EyeGazeLivenessState livenessState) {
    this.analyzer.events.postValue(EyeGazeEvent.of(EyeGazeEventType.CHANGE_STATE, livenessState));
  }
}
