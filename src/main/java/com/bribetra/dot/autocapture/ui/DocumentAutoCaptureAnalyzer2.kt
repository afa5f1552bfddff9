/*
 * Contract for a document auto-capture analyzer that CameraX feeds with frames while callers watch
 * its state flows and ask it to start, stop or reset.
 */
package com.bribetra.dot.autocapture.ui

import androidx.camera.core.ImageAnalysis
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.StateFlow

/**
 * A CameraX analyzer that also exposes initialization and processing state as flows.
 */
internal interface DocumentAutoCaptureAnalyzer2 : ImageAnalysis.Analyzer {

    fun addListener(uiEvent: DocumentAutoCaptureProcessingUiState.UiEvent)

    /**
     * stateFlow may hold null, whereas resultFlow always holds a processing state.
     */
    val stateFlow: StateFlow<DocumentAutoCaptureInitializationUiState?>

    val resultFlow: StateFlow<DocumentAutoCaptureProcessingUiState>

    /**
     * The executor on which frames are expected to be analyzed.
     */
    val executor: Executor

    fun requestStart()

    fun requestStop()

    fun reset()
}
