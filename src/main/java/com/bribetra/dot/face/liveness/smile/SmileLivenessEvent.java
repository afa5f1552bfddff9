package com.bribetra.dot.face.liveness.smile;

import androidx.annotation.NonNull;

import com.bribetra.dot.core.event.Event;

/**
 * An event from SmileLivenessAnalyzer. The type of the data depends on Type, as the constants
 * describe.
 */
public final class SmileLivenessEvent extends Event<SmileLivenessEvent.Type> {

    private SmileLivenessEvent(@NonNull final Type type) {
        super(type);
    }

    private SmileLivenessEvent(@NonNull final Type type,
                               @NonNull final Object data) {
        super(type, data);
    }

    public static SmileLivenessEvent of(@NonNull final Type type) {
        return new SmileLivenessEvent(type);
    }

    public static SmileLivenessEvent of(@NonNull final Type type,
                                        @NonNull final Object data) {
        return new SmileLivenessEvent(type, data);
    }

    public enum Type {
        /**
         * Posted when the face is no longer detected after the neutral face was captured.
         */
        CRITICAL_FACE_PRESENCE_LOST,

        /**
         * Called when whole sequence is finished, the event data is a {@link SmileLivenessResult}.
         */
        FINISHED,

        /**
         * Called when candidate selection of the neutral phase is started.
         */
        NEUTRAL_PHASE_CANDIDATE_SELECTION_STARTED,

        /**
         * Called when the neutral face is captured.
         */
        NEUTRAL_PHASE_FINISHED,

        /**
         * Called for each handled frame, the event data is a
         * {@link com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection} instance.
         */
        PROCESSED,

        /**
         * Called once, when the first frame is handled and the preview is calculated.
         */
        READY,

        /**
         * Called when reset is done, restarting of the capture is needed.
         */
        RESET_DONE,

        /**
         * Called when second candidate selection is started.
         */
        SMILE_PHASE_CANDIDATE_SELECTION_STARTED,

        /**
         * Called when the capture was stopped on request, see {@link SmileLivenessAnalyzer#requestStop()}.
         */
        STOPPED
    }
}
