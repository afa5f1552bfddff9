/*
 * Counts ticks and reports frames per second over the time from the first tick to the latest one.
 */
package com.bribetra.dot.capture;

public final class FpsCounter {
    protected long elapsedMillis = 0L;
    protected long startMillis = 0L;
    protected int frameCount = 0;

    public final double getFps() {
        // Example: 31 ticks spread over 1500 ms give 31 / 1.5 ≈ 20.7. After a single tick
        // elapsedMillis is 0, so the division yields positive infinity.
        return this.frameCount == 0 ? 0.0D : (double) this.frameCount / ((double) this.elapsedMillis / 1000.0D);
    }

    public final void tick() {
        // A startMillis of 0 means no tick has happened yet; the first tick records the start
        // time.
        if (this.startMillis == 0L) {
            this.startMillis = System.currentTimeMillis();
        }

        this.elapsedMillis = System.currentTimeMillis() - this.startMillis;
        ++this.frameCount;
    }

}
