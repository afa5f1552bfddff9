/*
 * Contract used by image analyzers to gate frame processing, where a single update call per frame
 * applies every pending request.
 */
package com.bribetra.dot.camera

/**
 * Decides, frame by frame on the analyzer's thread, when an image analyzer initializes, starts and
 * stops processing. Start and stop are requested from any thread and take effect on the next frame.
 */
interface ImageAnalyzerLifecycle {

    /**
     * Whether the current frame should be processed, as last set by update or stop.
     */
    val isProcessingEnabled: Boolean

    /**
     * Called once for every frame before it is processed: [onStartedAction] runs on the first frame,
     * [onUpdatedAction] on the first frame after a start request (processing is enabled after it),
     * [onStoppedAction] on the first frame after a stop request (processing is disabled before it).
     */
    fun update(onStartedAction: () -> Unit, onUpdatedAction: () -> Unit, onStoppedAction: () -> Unit)

    /**
     * Disables processing at once, without running the stop action.
     */
    fun stop()

    /**
     * Only records the request, and nothing changes until the next update.
     */
    fun requestStart()

    fun requestStop()
}
