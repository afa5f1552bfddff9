/*
 * Wraps an auto-capture State, with an optional payload, in an Event; instances come only from the
 * two static factories because both constructors are private.
 */
package com.bribetra.dot.face.autocapture;

import com.bribetra.dot.core.event.Event;

public final class AutoCaptureEvent extends Event<AutoCaptureEvent.State> {

    private AutoCaptureEvent(State state) {
        super(state);
    }

    private AutoCaptureEvent(State state, Object payload) {
        super(state, payload);
    }

    public enum State {

        CAPTURE,

        CHANGE_STATE,

        READY,

        RESET_DONE,

        STOPPED
    }

    public static AutoCaptureEvent of(State state) {
        return new AutoCaptureEvent(state);
    }

    public static AutoCaptureEvent ofWithPayload(State state, Object payload) {
        return new AutoCaptureEvent(state, payload);
    }
}
