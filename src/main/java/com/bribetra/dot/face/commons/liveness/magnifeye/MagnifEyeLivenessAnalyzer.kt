package com.bribetra.dot.face.commons.liveness.magnifeye

import androidx.camera.core.ImageAnalysis
import androidx.lifecycle.LiveData
import java.util.concurrent.Executor

/**
 * A CameraX analyzer for MagnifEye. Its LiveData exposes initialization and processing state, and
 * analyze must run on cameraExecutor.
 */
interface MagnifEyeLivenessAnalyzer<PROCESSING_UI_STATE> : ImageAnalysis.Analyzer {

    val initializationState: LiveData<MagnifEyeLivenessInitializationUiState>

    val processingState: LiveData<PROCESSING_UI_STATE>

    /**
     * Executor to be used for calling imageAnalysis.setAnalyzer.
     */
    val cameraExecutor: Executor

    /**
     * Request MagnifEye initialization.
     * initializationState LiveData object will be updated with the initialization state.
     */
    fun requestStart()

    /**
     * Stop of face liveness detection run.
     */
    fun requestStop()

    /**
     * Starts the last step of the face liveness detection.
     */
    fun requestStartCloseUpPhase()


    /**
     * This API is designed to align notifyEventConsumed calls with the MagnifEye processing flow.
     * The call of this method should follow the sequence below:
     * 1. Process a frame using analyze(imageProxy).
     * 2. Observe the processingState LiveData.
     * 3. Once a relevant processing state is detected, navigate to the appropriate UI screen.
     * 4. Consume the event by calling notifyEventConsumed using the event value from processingState.
     * The timing of step 4 will vary depending on the use case (e.g., it may occur when the
     * destination UI view is displayed, displayed and closed, or at another UI view).
     *
     * @param event The event from ProcessingState that activates the UI redirection.
     */
    fun notifyEventConsumed(event: MagnifEyeLivenessProcessingUiState.Event)
}
