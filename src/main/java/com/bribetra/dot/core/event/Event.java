/*
 * Generic base event carrying a code of caller-chosen type and an optional untyped payload, which
 * is null when the one-argument constructor is used.
 */
package com.bribetra.dot.core.event;

public abstract class Event<CODE> {

    private final CODE code;

    private final Object data;

    public Event(CODE code) {
        this.code = code;
        this.data = null;
    }

    public Event(CODE code, Object data) {
        this.code = code;
        this.data = data;
    }

    public CODE getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

}
