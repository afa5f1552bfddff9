package com.bribetra.dot.autocapture.ui;

import androidx.camera.core.ImageAnalysis;

import java.util.concurrent.Executor;

import kotlinx.coroutines.flow.StateFlow;

/**
 * A CameraX analyzer that also exposes initialization and processing state as flows.
 */
public interface DocumentAutoCaptureAnalyzer2 extends ImageAnalysis.Analyzer {

    void addListener(ProcessingUiState.UiEvent uiEvent);

    StateFlow<DocumentAutoCaptureInitializationUiState> getStateFlow();

    StateFlow<ProcessingUiState> getResultFlow();

    /**
     * The executor on which frames are expected to be analyzed.
     */
    Executor getExecutor();

    void requestStart();

    void requestStop();

    void reset();
}
