/*
 * Reports elapsed once more than 350 ms have passed since start(). It reads false before start and
 * after reset.
 */
package com.bribetra.dot.capture;

public final class SettleTimer {

    private final long thresholdMillis;

    private boolean started;

    private long startTimeMillis;

    public SettleTimer() {
        this.thresholdMillis = 350;
    }

    public boolean isElapsed() {
        if (!this.started) {
            return false;
        }

        final long elapsedSinceStartTimeMillis = System.currentTimeMillis() - this.startTimeMillis;

        // The comparison is strict: exactly 350 ms is not elapsed, and 351 ms is.
        return elapsedSinceStartTimeMillis > this.thresholdMillis;
    }

    /**
     * Calling start again restarts the count from the current time.
     */
    public void start() {
        this.startTimeMillis = System.currentTimeMillis();
        this.started = true;
    }

    public void reset() {
        this.startTimeMillis = 0;
        this.started = false;
    }

}
