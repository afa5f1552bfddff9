/*
 * Contract for an overlay that resets, animates toward a segment, and reports completion.
 */
package com.bribetra.dot.capture;

/**
 * Animated overlay.
 */
public interface GuideOverlay {
    interface AnimationListener {
        void onFinished();
    }

    void reset();

    void animateTo(PositionSegment target);

    void setAnimationListener(AnimationListener listener);
}
