/*
 * Runs document auto-capture on top of a camera preview fragment. It reads a serialized
 * configuration from the fragment arguments and lazily builds an analyzer, sized from the preview
 * view, the first time the base class asks for it. While the fragment is started it collects two
 * analyzer flows: initialization state, which adds the overlay views and sets the exposure area,
 * and processing state, which dispatches events and refreshes the views. A start() or
 * requestCapture() call made before the analyzer exists is held in a flag and replayed when READY
 * arrives. Subclasses receive detections, candidate selection, captures and stops through abstract
 * callbacks.
 */
package com.bribetra.dot.document.autocapture

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.camera.core.ImageAnalysis
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bribetra.dot.autocapture.ui.CornerOverlayController
import com.bribetra.dot.autocapture.ui.DocumentAutoCaptureAnalyzer
import com.bribetra.dot.autocapture.ui.DocumentAutoCaptureAnalyzerConfiguration
import com.bribetra.dot.autocapture.ui.InstructionRenderer
import com.bribetra.dot.autocapture.ui.PlaceholderContainer
import com.bribetra.dot.autocapture.ui.DocumentAutoCaptureProcessingUiState
import com.bribetra.dot.camera.CameraConfiguration
import com.bribetra.dot.camera.CameraPreviewFragment
import com.bribetra.dot.camera.DefaultImageAnalyzerLifecycle
import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.document.R
import com.bribetra.dot.image.ImageSize
import com.bribetra.dot.ui.DefaultInstructionManager
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.launch

abstract class DocumentAutoCaptureFragment : CameraPreviewFragment() {
    /**
     * Stays null until onCreate fills it from the arguments; validateConfiguration throws if it is
     * still null, so the later non-null assertions depend on onCreate having run.
     */
    private var configuration: DocumentAutoCaptureConfiguration? = null
    private lateinit var instruction: InstructionRenderer
    private lateinit var detectionLayer: CornerOverlayController
    private lateinit var documentPlaceholder: PlaceholderContainer
    private lateinit var contentView: ConstraintLayout

    /**
     * Set when start() is called before the analyzer exists; onReady consumes it and clears it.
     */
    private var startRequested: Boolean = false
    private var captureRequested: Boolean = false
    /**
     * Gates soft events, view updates and onProcessed; READY and STOPPED are handled whether or
     * not it is set.
     */
    @VisibleForTesting
    var uiUpdatesEnabled: Boolean = false

    /**
     * The delegate is kept separately so isInitialized() can be checked without triggering
     * analyzer creation.
     */
    private val analyzerDelegate = lazy { createAnalyzer() }
    private val analyzer: DocumentAutoCaptureAnalyzer by analyzerDelegate

    /**
     * Reads the preview view's current width and height once, so the analyzer keeps the size from
     * the moment it is first used. Each analyzer gets its own single-thread executor, which
     * getImageAnalyzerExecutor hands back to the base class. Both flow observers are launched
     * here, so collection only begins once the analyzer exists.
     */
    private fun createAnalyzer(): DocumentAutoCaptureAnalyzer {
        validatePreviewViewLayout()

        val analyzerConfiguration = DocumentAutoCaptureAnalyzerConfiguration(
            requireContext(),
            ImageSize(getPreviewView().width, getPreviewView().height),
            configuration!!.cameraConfiguration.previewScaleType.cameraXScaleType,
            configuration!!.validationMode,
            configuration!!.qualityAttributeThresholds,
            configuration!!.isMrzReadingEnabled,
            lifecycleScope
        )

        return DocumentAutoCaptureAnalyzer(
            DefaultImageAnalyzerLifecycle(),
            analyzerConfiguration.context,
            analyzerConfiguration.imageSize,
            analyzerConfiguration.scaleType,
            analyzerConfiguration.validationMode,
            analyzerConfiguration.qualityAttributeThresholds,
            analyzerConfiguration.mrzReadingEnabled,
            analyzerConfiguration.coroutineScope,
            Executors.newSingleThreadExecutor()
        ).also { analyzer ->
            observeInitializationState(analyzer)
            observeProcessingState(analyzer)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Order matters: the arguments must be read before the null check. The check raises
        // IllegalArgumentException when the key is missing or holds another type.
        setConfiguration()
        validateConfiguration()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_document_auto_capture, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The content layout is the parent that the overlay and placeholder views are later
        // inserted into by index.
        contentView = view.findViewById(R.id.content)
        instruction = InstructionRenderer(requireContext(), view.findViewById(R.id.instruction), DefaultInstructionManager())
    }

    private fun setConfiguration() {
        if (this.arguments != null && requireArguments().containsKey(CONFIGURATION))
            // From API 33 the typed getSerializable is used. Older levels cast with as?, so a
            // value of the wrong type becomes null and is rejected by validateConfiguration.
            configuration = if (Build.VERSION.SDK_INT >= 33) {
                requireArguments().getSerializable(CONFIGURATION, DocumentAutoCaptureConfiguration::class.java)
            } else {
                requireArguments().getSerializable(CONFIGURATION) as? DocumentAutoCaptureConfiguration
            }
    }

    private fun validateConfiguration() {
        require(configuration != null) {"'configuration' cannot be null. " +
                "You need set fragment arguments with DocumentAutoCaptureConfiguration instance under " +
                "DocumentAutoCaptureFragment.CONFIGURATION key."}
    }

    private fun addDetectionView(visibleNormalizedRectangle: RectangleDouble) {
        val view =
            CornerOverlayController(requireContext(), configuration!!.cameraConfiguration.facing, visibleNormalizedRectangle)

        detectionLayer = view

        // Inserted one index above the preview view, so the corner overlay draws directly over the
        // camera image.
        contentView.addView(view.overlayView, contentView.indexOfChild(getPreviewView()) + 1)
    }

    @VisibleForTesting
    fun addDocumentPlaceholderViewToCameraFrameLayout(placeholderInVisibleRectangle: RectangleDouble) {
        val view = PlaceholderContainer(requireContext(), placeholderInVisibleRectangle)

        documentPlaceholder = view

        contentView.addView(view.placeholderView, contentView.indexOfChild(instruction.instructionTextView))
    }

    @VisibleForTesting
    fun handleSoftEvents(state: DocumentAutoCaptureProcessingUiState) {
        if (state.events.contains(DocumentAutoCaptureProcessingUiState.UiEvent.CANDIDATE_SELECTION_STARTED)) {
            onCandidateSelectionStarted()
            analyzer.addListener(DocumentAutoCaptureProcessingUiState.UiEvent.CANDIDATE_SELECTION_STARTED)
        }

        if(state.events.contains(DocumentAutoCaptureProcessingUiState.UiEvent.CAPTURED)) {
            onCaptured(state.result!!)
            analyzer.addListener(DocumentAutoCaptureProcessingUiState.UiEvent.CAPTURED)
        }
    }

    @VisibleForTesting
    fun handleEvents(state: DocumentAutoCaptureProcessingUiState) {
        if (state.events.contains(DocumentAutoCaptureProcessingUiState.UiEvent.READY)) {
            onReady()
            analyzer.addListener(DocumentAutoCaptureProcessingUiState.UiEvent.READY)
        }

        if (state.events.contains(DocumentAutoCaptureProcessingUiState.UiEvent.STOPPED)) {
            onStopped()
            analyzer.addListener(DocumentAutoCaptureProcessingUiState.UiEvent.STOPPED)
        }
    }

    private fun observeInitializationState(analyzer: DocumentAutoCaptureAnalyzer) {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so each initialization state
            // is replayed after the fragment comes back to the foreground; once its views are in
            // the current layout it is not applied again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                analyzer.stateFlow.collect {
                    it?.let { initializationState ->
                        if (::documentPlaceholder.isInitialized && documentPlaceholder.placeholderView.parent === contentView) {
                            return@let
                        }
                        // The detection overlay is added before the placeholder, so both end up
                        // between the preview and the instruction text.
                        addDetectionViewIfNeeded(initializationState.visibleNormalizedRectangle)
                        addDocumentPlaceholderViewToCameraFrameLayout(initializationState.placeholderInVisibleRectangle)
                        // Each time this is applied it registers another stream-state observer
                        // tied to the fragment lifecycle.
                        setCameraAutoExposureAreaWhenPreviewStreaming(initializationState.placeholderNormalizedRectangle)
                    }
                }
            }
        }
    }

    private fun observeProcessingState(analyzer: DocumentAutoCaptureAnalyzer) {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                analyzer.resultFlow.collect {
                    handleEvents(it)

                    if (uiUpdatesEnabled) {
                        handleSoftEvents(it)
                        updateViews(it)
                        it.detection?.let { detection -> onProcessed(detection) }
                    }
                }
            }
        }
    }

    @VisibleForTesting
    internal fun addDetectionViewIfNeeded(visibleNormalizedRectangle: RectangleDouble) {
        // The overlay is only created when the configuration asks for it, which leaves
        // detectionLayer uninitialized otherwise.
        if (configuration!!.isDetectionLayerVisible) {
            addDetectionView(visibleNormalizedRectangle)
        }
    }

    private fun startInternal() {
        uiUpdatesEnabled = true
        analyzer.requestStart()
    }

    fun start() {
        // Clearing the flag first means no UI updates happen until startInternal actually runs,
        // either now or when READY arrives.
        uiUpdatesEnabled = false
        if (analyzerDelegate.isInitialized()) {
            startInternal()
        } else {
            startRequested = true
        }
    }

    private fun startIfAlreadyRequested() {
        if (startRequested) {
            startInternal()
            startRequested = false
        }
    }

    /**
     * Does nothing before the analyzer exists; once it does, the STOPPED event later reaches
     * onStopped through handleEvents.
     */
    fun stopAsync() {
        if (analyzerDelegate.isInitialized()) {
            analyzer.requestStop()
        }
    }

    private fun onReady() {
        // A pending start is replayed before a pending capture reset.
        startIfAlreadyRequested()
        requestCaptureIfAlreadyRequested()
    }

    @VisibleForTesting
    fun setCameraAutoExposureAreaWhenPreviewStreaming(placeholderNormalizedRectangle: RectangleDouble) {
        getPreviewView()
            .previewStreamState
            .observe(this) { streamState ->
                if (streamState == PreviewView.StreamState.STREAMING) {
                    // apply the document placeholder rectangle as the camera's auto exposure area
                    setCameraAutoExposureArea(placeholderNormalizedRectangle)
                }
            }
    }

    /**
     * A reset on an existing analyzer stands for a capture request; before creation the request
     * waits for READY.
     */
    fun requestCapture() {
        if (analyzerDelegate.isInitialized()) {
            analyzer.reset()
        } else {
            captureRequested = true
        }
    }

    private fun requestCaptureIfAlreadyRequested() {
        if (captureRequested) {
            analyzer.reset()
            captureRequested = false
        }
    }

    @VisibleForTesting
    internal fun updateViews(state: DocumentAutoCaptureProcessingUiState) {
        // Uses the same configuration check as addDetectionViewIfNeeded, so detectionLayer is only
        // touched when it was created.
        if (configuration!!.isDetectionLayerVisible) {
            detectionLayer.update(state)
        }

        // Requires the placeholder that is added when initialization state arrives.
        documentPlaceholder.updateState(state)
        instruction.render(state)
    }

    abstract fun onProcessed(detection: DocumentAutoCaptureDetection)

    abstract fun onCandidateSelectionStarted()

    abstract fun onCaptured(result: DocumentAutoCaptureResult)

    abstract fun onStopped()

    override fun getCameraConfiguration(): CameraConfiguration =
        configuration!!.cameraConfiguration

    /**
     * The first call from the base class triggers createAnalyzer through the lazy delegate.
     */
    override fun getImageAnalyzer(): ImageAnalysis.Analyzer =
        analyzer

    override fun getImageAnalyzerExecutor(): Executor {
        return analyzer.executor
    }

    companion object {
        /**
         * Argument key under which callers must store a DocumentAutoCaptureConfiguration before
         * the fragment is created.
         */
        const val CONFIGURATION = "configuration"
    }
}
