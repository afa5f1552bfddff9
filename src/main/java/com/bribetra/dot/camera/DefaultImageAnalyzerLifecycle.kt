/*
 * Keeps the pending lifecycle requests in atomic flags that any thread may set, and update
 * consumes them once per frame on the analyzer thread.
 */
package com.bribetra.dot.camera

import java.util.concurrent.atomic.AtomicBoolean

class DefaultImageAnalyzerLifecycle : ImageAnalyzerLifecycle {

    private val started = AtomicBoolean(false)
    private val startRequested = AtomicBoolean(false)
    private val stopRequested = AtomicBoolean(false)

    @Volatile
    override var isProcessingEnabled: Boolean = false
        private set

    override fun update(onStartedAction: () -> Unit, onUpdatedAction: () -> Unit, onStoppedAction: () -> Unit) {
        // compareAndSet lets only the very first update run the start action.
        if (started.compareAndSet(false, true)) {
            onStartedAction()
        }
        if (startRequested.getAndSet(false)) {
            onUpdatedAction()
            isProcessingEnabled = true
        }
        // A start followed by a stop before the next frame leaves both flags set. That frame then
        // runs the update action, enables processing, disables it again and runs the stop action.
        if (stopRequested.getAndSet(false)) {
            isProcessingEnabled = false
            onStoppedAction()
        }
    }

    override fun stop() {
        isProcessingEnabled = false
    }

    override fun requestStart() {
        // A start request cancels any stop that is still pending.
        stopRequested.set(false)
        startRequested.set(true)
    }

    override fun requestStop() {
        stopRequested.set(true)
    }
}
