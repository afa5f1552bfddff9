package com.bribetra.dot.capture;

import android.text.TextUtils;

import com.bribetra.dot.core.Logger;
import com.bribetra.dot.face.autocapture.steps.CaptureStepId;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles changing of {@link AutoCaptureInstruction steps} depending on measurements
 * of the currently tracked face.
 */
public final class CaptureSequencer {

    private static final String LOG_TAG = "dot-face:".concat("e");
    private CaptureListener listener;
    private long captureTimeoutMs;
    private long captureStartTime;
    private int stepIndex;
    private List<AutoCaptureInstruction> steps;
    private FaceMeasurements lastMeasurements;
    private FaceValidationPair bestCandidate;
    private CaptureState state;

    /**
     * Creates new instance of the sequencer.
     *
     * @param listener CaptureListener to receive notifications about new candidates and steps changes.
     * @param steps    List of AutoCaptureInstructions to select the currently displayed step from.
     */
    public CaptureSequencer(CaptureListener listener, ArrayList steps) {
        // Starts IDLE. Nothing is evaluated until start() is called.
        this.state = CaptureState.IDLE;
        this.listener = listener;
        this.steps = steps;
        // Once every step passes, candidates are collected for more than 2000 ms before the best
        // one is dispatched.
        captureTimeoutMs = 2000L;
    }

    /**
     * Does nothing if the index is unchanged, so each change is reported once. The step's class
     * must match a CaptureStepId name. Otherwise this throws, after stepIndex has already been
     * updated.
     */
    private void switchToStep(int newIndex) {
        if (stepIndex != newIndex) {
            stepIndex = newIndex;
            AutoCaptureInstruction step = currentStep();
            // Resolve the step id from the class name of the step
            for (CaptureStepId id : CaptureStepId.values()) {
                // Compares the fully qualified class name.
                if (TextUtils.equals(id.getCaptureStepName(), step.getClass().getName())) {
                    Logger.i(LOG_TAG, "Changing current capture step to: " + id.name());
                    if (listener != null) {
                        listener.onStepChanged(step, lastMeasurements);
                    }
                    return;
                }
            }
            throw new IllegalArgumentException("Invalid CaptureStep: " + step);
        }
    }

    /**
     * If capture state machine is in {@link CaptureState#CAPTURING CAPTURING} state and capture
     * timeout has passed the best candidate is dispatched and CapturListener is notified.
     */
    public synchronized void dispatchIfTimedOut() {
        // In VALIDATING, resets to the first step. In CAPTURING, dispatches the best candidate
        // once more than captureTimeoutMs has elapsed. For example, a capture started at 10000
        // dispatches at 12001 but not at 12000.
        switch (state) {
            case VALIDATING:
                switchToStep(0);
                break;
            case CAPTURING:
                if (System.currentTimeMillis() - captureStartTime > captureTimeoutMs) {
                    FaceValidationPair best = bestCandidate;
                    Logger.i(LOG_TAG, "Dispatching candidate.");
                    final CaptureState next = CaptureState.IDLE;
                    // The state goes back to IDLE before the listener is called, so a re-entrant
                    // onCandidate() from the callback does nothing.
                    state = next;
                    if (next == CaptureState.VALIDATING || next == CaptureState.CAPTURING) {
                        listener.onStepChanged(currentStep(), lastMeasurements);
                    }
                    if (listener != null) {
                        listener.onCandidateReady(best);
                    }
                    state = next;

                    if (next == CaptureState.VALIDATING || next == CaptureState.CAPTURING) {
                        listener.onStepChanged(currentStep(), lastMeasurements);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Initializes the capturing process. Beginning of a sequence simulated by passing the very first
     * step to the listener.
     */
    public synchronized void start() {
        Logger.i(LOG_TAG, "Start.");

        bestCandidate = null;
        // -1 makes currentStep() null, so the first onStepChanged gets a null step.
        // switchToStep(0) then always fires because the index differs.
        stepIndex = -1;
        state = CaptureState.VALIDATING;
        listener.onStepChanged(currentStep(), lastMeasurements);
        switchToStep(0);
    }

    /**
     * Changes the state of the capture state machine. Evaluates the candidate face and updates its
     * step if the evaluation result changed. Notifies the listener about the best candidate when the
     * capture state machine is in {@link CaptureState#CAPTURING CAPTURING} state and the capture
     * timeout is reached.
     *
     * @param candidate FaceValidationPair to be evaluated and optionally passed to the listener.
     */
    public synchronized void onCandidate(FaceValidationPair candidate) {
        // Each frame re-evaluates the steps in order. Steps already passed must stay in their
        // strict range or the sequence reverts to them. The current step must reach its target
        // range to advance. Later steps are evaluated but have no effect.
        switch (state) {
            case VALIDATING:
                for (int i = 0; i < steps.size(); i++) {

                    // Stored before any switchToStep() so the listener receives this frame's
                    // measurements.
                    lastMeasurements = candidate.getValidation();
                    AutoCaptureInstruction instruction = steps.get(i).evaluate(lastMeasurements);
                    // The evaluated copy replaces the stored step so that the range flags reflect
                    // this frame.
                    steps.set(i, instruction);

                    if (i < stepIndex) {
                        if (!steps.get(i).isInStrictRange()) {
                            Logger.i(LOG_TAG, "Reverting step to: " + steps.get(i));
                            switchToStep(i);
                            return;
                        }

                    } else if (i == stepIndex) {
                        if (!steps.get(i).isInTargetRange()) {
                            break;
                        }

                        if (i + 1 < steps.size()) {
                            // The loop continues with i + 1 now current, so several steps can pass
                            // on one frame.
                            switchToStep(i + 1);

                        } else {
                            // The last step has passed: this candidate becomes the first best one
                            // and the capture timer starts.
                            state = CaptureState.CAPTURING;
                            final CaptureState old = CaptureState.VALIDATING;
                            listener.onStepChanged(currentStep(), lastMeasurements);
                            bestCandidate = candidate;
                            captureStartTime = System.currentTimeMillis();
                        }
                    }
                }
                break;
            case CAPTURING:
                // A candidate counts only if every step is in strict range. Evaluation stops at
                // the first failing step, and the later steps keep their previous results.
                boolean candidateInStrictRange = true;

                FaceMeasurements faceMeasurements = candidate.getValidation();
                for (int i = 0; i < steps.size(); i++) {
                    lastMeasurements = faceMeasurements;
                    AutoCaptureInstruction instruction = steps.get(i).evaluate(faceMeasurements);
                    steps.set(i, instruction);
                    if (!steps.get(i).isInStrictRange()) {
                        candidateInStrictRange = false;
                        break;
                    }
                }

                // The best candidate is replaced only on a strictly higher quality score; on a tie
                // the earlier candidate is kept.
                if (candidateInStrictRange &&
                        (bestCandidate == null || candidate.getQualityScore() > bestCandidate.getQualityScore())) {
                    bestCandidate = candidate;
                }

                // The same timeout check as dispatchIfTimedOut(), so dispatch can happen on a
                // frame or on a periodic call.
                if (System.currentTimeMillis() - captureStartTime > captureTimeoutMs) {

                    FaceValidationPair best = bestCandidate;
                    Logger.i(LOG_TAG, "Dispatching candidate.");
                    final CaptureState next = CaptureState.IDLE;
                    state = next;
                    if (next == CaptureState.VALIDATING || next == CaptureState.CAPTURING) {
                        listener.onStepChanged(currentStep(), lastMeasurements);
                    }
                    if (listener != null) {
                        listener.onCandidateReady(best);
                    }
                    state = next;
                    if (next == CaptureState.VALIDATING || next == CaptureState.CAPTURING) {
                        listener.onStepChanged(currentStep(), lastMeasurements);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Retrieves the current step.
     *
     * @return AutoCaptureInstruction currently displayed to the user
     */
    public synchronized AutoCaptureInstruction currentStep() {
        // Null before start(). With an empty steps list, start() throws here.
        return stepIndex == -1
                ? null
                : steps.get(stepIndex);
    }

    public CaptureState getState() {
        return state;
    }

    /**
     * Indicates whether the capturing process is in one of the intermediate states.
     *
     * @return boolean value representing the fact if the capture state machine is in an intermediate state.
     */
    public boolean isActive() {
        return state != CaptureState.IDLE;
    }

    /**
     * Internal state of the capture process.
     */
    public enum CaptureState {

        /**
         * Capturing process did not start.
         */
        IDLE,

        /**
         * Capturing process is in progress. The candidate face is not evaluated yet.
         */
        VALIDATING,

        /**
         * The candidate face is evaluated and the capturing of the best candidate face is in progress.
         * <p>
         * {@link CaptureListener#onCandidateReady(FaceValidationPair) CaptureListener#onCandidateReady} is invoked
         * when the capture timeout is reached.
         */
        CAPTURING,

    }

    /**
     * Callback interface to be notified whenever the capturing process finished or
     * the current state of evaluation changes.
     */
    public interface CaptureListener {

        /**
         * Invoked when a new candidate is ready to be used.
         *
         * @param candidate candidate FaceValidationPair to be used.
         */
        void onCandidateReady(FaceValidationPair candidate);

        /**
         * Invoked when the current step changed.
         *
         * @param newStep      new step to be displayed.
         * @param measurements face measurements to draw the step.
         */
        void onStepChanged(AutoCaptureInstruction newStep, FaceMeasurements measurements);

    }

}
