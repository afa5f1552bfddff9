/*
 * Contract for starting, stopping and clearing the callbacks of a drawable animation.
 */
package com.bribetra.dot.capture;

public interface AnimationController {
    void clearAnimationCallbacks();

    void start();

    void stop();
}
