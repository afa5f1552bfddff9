/*
 * Playback contract shared by both drawable wrappers, which AnimationFactory chooses between.
 */
package com.bribetra.dot.ui.animation

interface Animation {

    fun start()

    fun stop()

    fun clearAnimationCallbacks()
}
