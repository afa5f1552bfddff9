/*
 * Wraps one EyeGazeEventType code, with optional data, in the core Event type. Both constructors
 * are private, so instances come only from the two static of factories.
 */
package com.bribetra.dot.face.liveness.eyegaze;

import com.bribetra.dot.core.event.Event;

public final class EyeGazeEvent extends Event<EyeGazeEvent.EyeGazeEventType> {

    private EyeGazeEvent(EyeGazeEvent.EyeGazeEventType type) {
        super(type);
    }

    private EyeGazeEvent(EyeGazeEvent.EyeGazeEventType type, Object data) {
        super(type, data);
    }


    public static EyeGazeEvent of(EyeGazeEvent.EyeGazeEventType type) {
        return new EyeGazeEvent(type);
    }


    public static EyeGazeEvent of(EyeGazeEvent.EyeGazeEventType type, Object data) {
        return new EyeGazeEvent(type, data);
    }

    /**
     * EyeGazeLivenessAnalyzer.analyze posts STOPPED without data, once for each requestStop that
     * actually ended analysis.
     */
    public enum EyeGazeEventType {
        DONE,
        CHANGE_STATE,
        START_TRANSITION,
        STOPPED
    }
}
