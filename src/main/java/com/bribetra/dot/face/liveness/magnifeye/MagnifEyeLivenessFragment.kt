/*
 * Runs a two-phase liveness capture on the camera preview, a distant face capture followed by an
 * eye close-up, driven by an analyzer that is built lazily the first time `analyzer` is read, as
 * `getImageAnalyzer` and `getImageAnalyzerExecutor` do. The configuration read from arguments in
 * `onCreate` feeds both the camera and the analyzer. The analyzer's initialization state adds the
 * detection and face placeholder views, and its processing state drives event handling and view
 * updates. A `start()` call made before the analyzer exists is remembered and carried out when
 * READY arrives. Subclasses receive per-frame detections, the final result and the stop notice.
 */
package com.bribetra.dot.face.liveness.magnifeye

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.ImageAnalysis
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.bribetra.dot.camera.CameraConfiguration
import com.bribetra.dot.camera.CameraPreviewFragment
import com.bribetra.dot.camera.DefaultImageAnalyzerLifecycle
import com.bribetra.dot.capture.CandidateDetectionPresenter
import com.bribetra.dot.capture.DefaultMagnifEyeLivenessAnalyzer
import com.bribetra.dot.capture.EyePreviewController
import com.bribetra.dot.capture.EyeZoomAnimator
import com.bribetra.dot.capture.InstructionController
import com.bribetra.dot.capture.MagnifEyeLivenessAnalyzerConfiguration
import com.bribetra.dot.capture.ModuleCategoryChecks
import com.bribetra.dot.capture.PlaceholderController
import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.commons.R
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessAnalyzer
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessProcessingUiState
import com.bribetra.dot.face.modules.DotFaceModuleCategory
import com.bribetra.dot.image.ImageSize
import java.util.concurrent.Executor
import java.util.concurrent.Executors

abstract class MagnifEyeLivenessFragment : CameraPreviewFragment() {
    companion object {
        /**
         * Argument key under which a MagnifEyeLivenessConfiguration must be stored; `onCreate`
         * fails when it is missing.
         */
        const val CONFIGURATION = "configuration"
    }

    /**
     * Set by `start()` when no analyzer exists yet, and cleared after it is carried out on READY.
     */
    private var startRequested = false

    /**
     * Built on first read rather than in `onCreate` because it needs the preview view's laid-out
     * width and height; `validatePreviewViewLayout` runs before that size is read.
     */
    private val analyzerDelegate = lazy {
        validatePreviewViewLayout()

        val configuration = MagnifEyeLivenessAnalyzerConfiguration(
            ImageSize(previewView.width, previewView.height),
            this.configuration!!.cameraConfiguration.previewScaleType.cameraXScaleType,
            this.configuration!!.minFaceSizeRatio,
            this.configuration!!.maxFaceSizeRatio,
            lifecycleScope
        )

        val executor = Executors.newSingleThreadExecutor()

        DefaultMagnifEyeLivenessAnalyzer(
            DefaultImageAnalyzerLifecycle(),
            configuration.minFaceSizeRatio,
            configuration.maxFaceSizeRatio,
            configuration.previewSize,
            configuration.scaleType,
            configuration.mainCoroutineScope,
            executor
        ).apply {
            // These observers use `viewLifecycleOwner`, so the first read of `analyzer` must
            // happen while the fragment has a view. Otherwise Android throws.
            observeInitializationState(this)
            observeProcessingState(this)
        }
    }

    internal lateinit var contentView: ConstraintLayout
    internal lateinit var instruction: InstructionController
    internal lateinit var facePlaceholder: PlaceholderController
    internal lateinit var eyePlaceholder: EyePreviewController
    internal lateinit var detectionLayer: CandidateDetectionPresenter
    /**
     * Stays null until DISTANT_FACE_CAPTURED creates it. CLOSE_UP_PHASE_START_REQUESTED
     * dereferences it with `!!`, so that event relies on arriving after the distant capture.
     */
    internal var animation: EyeZoomAnimator? = null

    private var configuration: MagnifEyeLivenessConfiguration? = null

    private val analyzer: MagnifEyeLivenessAnalyzer<MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>>
        get() = analyzerDelegate.value

    /**
     * False until `startInternal` runs. It gates soft events, view updates and `onProcessed`,
     * while READY and STOPPED are handled regardless.
     */
    private var uiUpdatesEnabled = false

    internal val previewView: PreviewView
        get() = getPreviewView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before `validateConfiguration`, which rejects a configuration still null after
        // this.
        setConfiguration()
        validateConfiguration()
    }

    /**
     * Uses `!!`, so it relies on `onCreate` having set the configuration first.
     */
    override fun getCameraConfiguration(): CameraConfiguration = configuration!!.cameraConfiguration

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dot_face_fragment_magnifeye_liveness, container, false)
    }

    /**
     * Reading `analyzer` here triggers the lazy creation of the analyzer when it does not exist
     * yet.
     */
    override fun getImageAnalyzer(): ImageAnalysis.Analyzer = analyzer

    override fun getImageAnalyzerExecutor(): Executor = analyzer.cameraExecutor

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view.findViewById(R.id.content)

        val instructionView = view.findViewById<TextView>(R.id.instruction)
        instruction = InstructionController(requireContext(), instructionView)
        val placeholderView = view.findViewById<ImageView>(R.id.eye)
        val placeholderAnchorView = view.findViewById<ImageView>(R.id.eye_placeholder)
        eyePlaceholder = EyePreviewController(requireContext(), placeholderView, placeholderAnchorView)
        // A recreated view of a surviving fragment observes the existing analyzer again.
        if (analyzerDelegate.isInitialized()) {
            observeInitializationState(analyzer)
            observeProcessingState(analyzer)
        }
    }

    fun start() {
        // Runs first, so a missing detection module throws before any start is requested or
        // remembered.
        validateDotFaceModules()
        // the analyzer is started right away if it already exists,
        // otherwise once it reports the READY event in [handleEvents]
        if (analyzerDelegate.isInitialized()) {
            startInternal()
        } else {
            startRequested = true
        }
    }

    fun stopAsync() {
        // on stop call analyzer is requested only if analyzer is available, if is not created yet then it will not be
        if (analyzerDelegate.isInitialized()) {
            analyzer.requestStop()
        }
    }

    private fun startIfAlreadyRequested() {
        if (startRequested) {
            startInternal()
            // Cleared so a later READY event does not start the analyzer a second time.
            startRequested = false
        }
    }

    private fun startInternal() {
        // Enabled before the start request so the states produced once processing begins reach the
        // views.
        uiUpdatesEnabled = true
        analyzer.requestStart()
    }

    private fun addDetectionViewIfNeeded(visibleInDetectionRectangle: RectangleDouble) {
        if (configuration!!.isDetectionLayerVisible) {
            addDetectionView(visibleInDetectionRectangle)
        }
    }

    private fun addDetectionView(visibleInDetectionRectangle: RectangleDouble) {
        detectionLayer = CandidateDetectionPresenter(
            requireContext(), configuration!!.cameraConfiguration.facing, visibleInDetectionRectangle
        )

        // Inserting at the preview's index plus one draws the detection view directly above the
        // preview. For example, a preview at index 0 puts the detection view at 1.
        contentView.addView(detectionLayer.detectionView, contentView.indexOfChild(previewView) + 1)
    }

    private fun addFacePlaceholderViewToCameraFrameLayout(placeholderDiameterToVisibleRectangleWidthRatio: Double) {
        facePlaceholder = PlaceholderController(requireContext(), placeholderDiameterToVisibleRectangleWidthRatio)

        // Adding at the instruction's current index shifts the instruction one slot higher, so the
        // instruction text stays drawn above the placeholder.
        contentView.addView(
            facePlaceholder.placeholderView,
            contentView.indexOfChild(instruction.instructionTextView)
        )
    }

    private fun observeInitializationState(
        analyzer: MagnifEyeLivenessAnalyzer<MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>>
    ) {
        analyzer.initializationState.observe(viewLifecycleOwner) { state ->
            addDetectionViewIfNeeded(state.visibleInDetectionNormalizedRectangle)

            addFacePlaceholderViewToCameraFrameLayout(state.placeholderDiameterToVisibleRectangleWidthRatio)
        }
    }

    private fun observeProcessingState(
        analyzer: MagnifEyeLivenessAnalyzer<MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>>
    ) {
        // `handleEvents` runs before the `uiUpdatesEnabled` check, so READY can still carry out a
        // pending start, and STOPPED is reported, even while UI updates are off.
        analyzer.processingState.observe(viewLifecycleOwner) { state ->
            handleEvents(state)

            if (uiUpdatesEnabled) {
                handleSoftEvents(state)
                updateViews(state)

                state.detection?.let { onProcessed(it) }
            }
        }
    }

    /**
     * Each event is acknowledged with `notifyEventConsumed` right after it is handled.
     */
    private fun handleSoftEvents(state: MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>) {
        if (state.events.contains(MagnifEyeLivenessProcessingUiState.Event.DISTANT_FACE_CAPTURED)) {
            animate()
            analyzer.notifyEventConsumed(MagnifEyeLivenessProcessingUiState.Event.DISTANT_FACE_CAPTURED)
        }

        if (state.events.contains(MagnifEyeLivenessProcessingUiState.Event.CLOSE_UP_PHASE_START_REQUESTED)) {
            animation!!.layoutInstruction()
            analyzer.notifyEventConsumed(MagnifEyeLivenessProcessingUiState.Event.CLOSE_UP_PHASE_START_REQUESTED)
        }

        if (state.events.contains(MagnifEyeLivenessProcessingUiState.Event.CLOSE_UP_FACE_CAPTURED)) {
            // A result must accompany CLOSE_UP_FACE_CAPTURED; otherwise `!!` throws.
            val result = state.result!!
            onFinished(result)
            analyzer.notifyEventConsumed(MagnifEyeLivenessProcessingUiState.Event.CLOSE_UP_FACE_CAPTURED)
        }
    }

    private fun handleEvents(state: MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>) {
        if (state.events.contains(MagnifEyeLivenessProcessingUiState.Event.READY)) {
            startIfAlreadyRequested()
            analyzer.notifyEventConsumed(MagnifEyeLivenessProcessingUiState.Event.READY)
        }

        if (state.events.contains(MagnifEyeLivenessProcessingUiState.Event.STOPPED)) {
            onStopped()
            analyzer.notifyEventConsumed(MagnifEyeLivenessProcessingUiState.Event.STOPPED)
        }
    }

    /**
     * `facePlaceholder` is lateinit and is only set by the initialization state, so this throws if
     * processing states arrive before it. `detectionLayer` is touched only under the same flag
     * that decided whether it was created.
     */
    private fun updateViews(state: MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>) {
        if (configuration!!.isDetectionLayerVisible) {
            detectionLayer.update(state)
        }

        facePlaceholder.update(state)
        eyePlaceholder.update(state)
        instruction.update(state)
    }

    abstract fun onProcessed(detection: FaceAutoCaptureDetection)

    abstract fun onFinished(result: MagnifEyeLivenessResult)

    abstract fun onStopped()

    /**
     * Used to initialize configuration from [arguments]
     */
    private fun setConfiguration() {
        if (arguments?.containsKey(CONFIGURATION) == true) {
            // On API 33 and above the typed overload is used. Older versions cast with `as?`, so a
            // value of the wrong type becomes null and is then rejected by
            // `validateConfiguration`.
            configuration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable(
                    CONFIGURATION,
                    MagnifEyeLivenessConfiguration::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getSerializable(CONFIGURATION) as? MagnifEyeLivenessConfiguration
            }
        }
    }

    private fun validateConfiguration() {
        requireNotNull(configuration) { "'$CONFIGURATION' cannot be null. You need set fragment arguments with MagnifEyeLivenessConfiguration instance under MagnifEyeLivenessFragment.CONFIGURATION key." }
    }

    /**
     * Checks that the detection module category is active.
     */
    private fun validateDotFaceModules() {
        ModuleCategoryChecks.requireActive(DotFaceModuleCategory.DETECTION)
    }

    private fun animate() {
        val anchor = requireView().findViewById<View>(R.id.target_eye_placeholder_anchor)
        // The lambda asks the analyzer to start the close-up phase. When it runs is decided by
        // EyeZoomAnimator.
        animation = EyeZoomAnimator(this, anchor) {
            analyzer.requestStartCloseUpPhase()
        }
        animation!!.startAnimationSequence()
    }
}
