/*
 * Runs document auto-capture on camera frames and publishes UI state through two StateFlows. Each
 * frame first goes through lifecycle.update with three steps: compute the preview crop geometry
 * and publish it, build the capture controller, and launch a stopped-state update. The
 * controller's validators are chosen from the thresholds, the validation mode and the MRZ flag.
 * While the lifecycle has processing enabled, each frame is converted to BGRA and processed by the
 * controller, and either a final result or a pending reset stops the lifecycle. Flow updates are
 * launched on mainCoroutineScope and done by separate setter objects that reach the private flows
 * through the companion object.
 */
package com.bribetra.dot.autocapture.ui

import android.content.Context

import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView

import com.bribetra.dot.camera.DefaultImageAnalyzerLifecycle
import com.bribetra.dot.camera.ImageAnalyzerLifecycle
import com.bribetra.dot.core.geometry.RectangleDoubleFactory
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureController
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureControllerConfiguration
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureControllerFactory
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureResult
import com.bribetra.dot.document.autocapture.QualityAttributeThresholds
import com.bribetra.dot.document.autocapture.ValidationMode
import com.bribetra.dot.document.autocapture.evaluate.BrightnessTooHighValidator
import com.bribetra.dot.document.autocapture.evaluate.BrightnessTooLowValidator
import com.bribetra.dot.document.autocapture.evaluate.DocumentDoesNotFitPlaceholderValidator
import com.bribetra.dot.document.autocapture.evaluate.DocumentNotDetectedValidator
import com.bribetra.dot.document.autocapture.evaluate.DocumentOutOfBoundsValidator
import com.bribetra.dot.document.autocapture.evaluate.HotspotsScoreTooHighValidator
import com.bribetra.dot.document.autocapture.evaluate.MrzNotValidValidator
import com.bribetra.dot.document.autocapture.evaluate.SharpnessTooLowValidator
import com.bribetra.dot.document.autocapture.evaluate.SizeTooSmallValidator
import com.bribetra.dot.document.image.BgraRawImageFactory
import com.bribetra.dot.image.ImageRotation
import com.bribetra.dot.image.ImageSize

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * previewSize and scaleType describe the on-screen preview that frames are cropped into; the
 * thresholds, validation mode and mrzReadingEnabled only shape the validator list built when the
 * controller is created.
 */
internal class DocumentAutoCaptureAnalyzer(
  lifecycle: DefaultImageAnalyzerLifecycle,
  private val context: Context,
  private val previewSize: ImageSize,
  private val scaleType: PreviewView.ScaleType,
  private val validationMode: ValidationMode,
  private val qualityAttributeThresholds: QualityAttributeThresholds,
  private val mrzReadingEnabled: Boolean,
  private val mainCoroutineScope: CoroutineScope,
  cameraExecutor: ExecutorService
) : DocumentAutoCaptureAnalyzer2 {
  /**
   * Assigned by updatePreview and read by createDocumentAutoCaptureController, so the controller
   * can only be built after a preview update, or the lateinit read throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var preview: PreviewState

  /**
   * Must exist before analyze reaches the processing branch, otherwise this lateinit access
   * throws.
   */
  private lateinit var documentAutoCaptureController: DocumentAutoCaptureController

  private val lifecycle: ImageAnalyzerLifecycle = lifecycle

  /**
   * Holds null until updatePreview publishes the first geometry.
   */
  private val uiStateFlowMutable = MutableStateFlow<DocumentAutoCaptureInitializationUiState?>(null)
  override val stateFlow: StateFlow<DocumentAutoCaptureInitializationUiState?> = uiStateFlowMutable.asStateFlow()

  private val analysisStateFlowMutable = MutableStateFlow(DocumentAutoCaptureProcessingUiState())
  override val resultFlow: StateFlow<DocumentAutoCaptureProcessingUiState> = analysisStateFlowMutable.asStateFlow()
  /**
   * Atomic, so a reset set outside the camera executor is seen by only one frame's compareAndSet.
   */
  private val resetRequested = AtomicBoolean()

  override val executor: Executor = cameraExecutor

  override fun analyze(image: ImageProxy) {
    lifecycle.update(
      { updatePreview(image) },
      { createDocumentAutoCaptureController() },
      { launchStateUpdates() }
    )

    if (lifecycle.isProcessingEnabled) {
      val bgraRawImage = BgraRawImageFactory.create(image)
      // CameraX image timestamps are in nanoseconds, so 2_500_000_000 ns becomes 2500 ms for the
      // controller.
      val imageProxyTimestampInMillis: Long = image.imageInfo.timestamp / 1_000_000L

      val result = documentAutoCaptureController.process(bgraRawImage, imageProxyTimestampInMillis)
      // Consumes a pending reset in one step. A reset that arrives after this check waits for the
      // next frame.
      val resetRequested = resetRequested.compareAndSet(true, false)
      // With a null result and no reset the lifecycle is left running, so the next frame is
      // processed again.
      if (resetRequested || result.result != null) {
        lifecycle.stop()
      }
      // A requested reset reports the current detection as the result
      val documentTemplateForResultScroll = if (resetRequested) DocumentAutoCaptureResult(result.detection) else result.result
      // The controller's full processing result and the chosen capture result are passed to
      // ProcessingResultUpdater through mainCoroutineScope instead of being written to the flow
      // here.
      mainCoroutineScope.launch { processingResultUpdate(result, documentTemplateForResultScroll) }
    }

    // CameraX needs each ImageProxy closed before it delivers the next frame, and this close runs
    // whether or not processing took place.
    image.close()
  }

  private fun updatePreview(image: ImageProxy) {
    val imageSize = ImageSize(image.width, image.height)
    val rotation = ImageRotation.of(image.imageInfo.rotationDegrees)
    // The crop rectangles depend on frame size, rotation and scale type, so they are recomputed
    // from the frame passed in.
    preview = PreviewCalculatorFactory2.create().calculateCropRectangles(imageSize, previewSize, rotation, scaleType)
    // Re-expresses the placeholder relative to the visible rectangle, so the UI state carries the
    // placeholder both in frame-normalized form and relative to the visible area.
    val placeholderInVisibleRectangle = RectangleDoubleFactory.createNormalizedToNewBaseRectangle(
      newBaseNormalizedRectangle = preview.visibleNormalizedRectangle,
      subjectNormalizedRectangle = preview.placeholder
    )

    val uiState = DocumentAutoCaptureInitializationUiState(
      visibleNormalizedRectangle = preview.visibleNormalizedRectangle,
      placeholderNormalizedRectangle = preview.placeholder,
      placeholderInVisibleRectangle = placeholderInVisibleRectangle
    )

    // Both updates go through mainCoroutineScope as separate coroutines.
    mainCoroutineScope.launch { uiStateUpdate(uiState) }
    mainCoroutineScope.launch { readyStateUpdate() }
  }

  private fun createDocumentAutoCaptureController() {
    val autoCaptureController = DocumentAutoCaptureControllerFactory.create(
      configuration = DocumentAutoCaptureControllerConfiguration.Builder(
        context = context,
        validators = buildList {
          // Validators are added in a fixed order: detection, bounds and size checks first, then
          // the optional placeholder fit, then the image-quality checks, and last the optional MRZ
          // check.
          add(DocumentNotDetectedValidator.of(minConfidenceThreshold = qualityAttributeThresholds.minConfidence))
          add(DocumentOutOfBoundsValidator.of())
          add(SizeTooSmallValidator.of(minEdgeLengthToImageShorterSideRatioThreshold = qualityAttributeThresholds.minSize))

          // Only STRICT mode adds the placeholder-fit check. Its placeholder is re-based onto the
          // detection rectangle, which is the same area later given to the builder as the
          // detection region.
          if (validationMode == ValidationMode.STRICT) {
            add(
              DocumentDoesNotFitPlaceholderValidator.of(
                placeholderNormalizedRectangle = RectangleDoubleFactory.createNormalizedToNewBaseRectangle(
                  newBaseNormalizedRectangle = preview.detectionNormalizedRectangle,
                  subjectNormalizedRectangle = preview.placeholder
                )
              )
            )
          }

          add(SharpnessTooLowValidator.of(threshold = qualityAttributeThresholds.minSharpness))
          // The lower and upper bounds of the brightness interval become two separate validators.
          add(BrightnessTooLowValidator.of(threshold = qualityAttributeThresholds.brightnessInterval.min))
          add(BrightnessTooHighValidator.of(threshold = qualityAttributeThresholds.brightnessInterval.max))
          add(HotspotsScoreTooHighValidator.of(threshold = qualityAttributeThresholds.maxHotspotsScore))

          // The MRZ validator is added only when MRZ reading is also switched on in the builder
          // below.
          if (mrzReadingEnabled) {
            add(MrzNotValidValidator.of())
          }
        }
      )
        .detectionNormalizedRectangle(preview.detectionNormalizedRectangle)
        .imageParametersNormalizedRectangle(preview.placeholder)
        .mrzReadingEnabled(mrzReadingEnabled)
        .build()
    )

    documentAutoCaptureController = autoCaptureController
  }

  private fun launchStateUpdates() {
    mainCoroutineScope.launch { stoppedStateUpdate() }
  }

  private fun shouldStartCandidateSelection(stage: AutoCaptureStage): Boolean {
    // True only at CANDIDATE_SELECTION while CANDIDATE_SELECTION_STARTED is absent from
    // consumedEvents, so the start keeps being reported until addListener consumes it.
    return stage == AutoCaptureStage.CANDIDATE_SELECTION && !resultFlow.value.consumedEvents.contains(DocumentAutoCaptureProcessingUiState.UiEvent.CANDIDATE_SELECTION_STARTED)
  }

  /**
   * Marks an event as handled by moving it from events to consumedEvents. Once
   * CANDIDATE_SELECTION_STARTED is in consumedEvents, shouldStartCandidateSelection returns false.
   */
  override fun addListener(event: DocumentAutoCaptureProcessingUiState.UiEvent) {
    analysisStateFlowMutable.update { currentState ->
      currentState.copy(
        events = resultFlow.value.events.minus(event),
        consumedEvents = resultFlow.value.consumedEvents.plus(event)
      )
    }
  }

  /**
   * Only raises a flag. The next frame processed while processing is enabled stops the lifecycle
   * and reports the current detection, and the flag stays set while processing is disabled.
   */
  override fun reset() {
    resetRequested.set(true)
  }

  override fun requestStart() {
    lifecycle.requestStart()
  }

  override fun requestStop() {
    lifecycle.requestStop()
  }

  /**
   * Each of these helpers runs inside a coroutine launched on mainCoroutineScope and passes the
   * work to a setter object built around this analyzer.
   */
  private fun processingResultUpdate(result: DocumentAutoCaptureController.ProcessingResult, captureResult: DocumentAutoCaptureResult?) {
    ProcessingResultUpdater(this, result, captureResult).run()
  }

  private fun uiStateUpdate(uiState: DocumentAutoCaptureInitializationUiState) {
    UiStateSetter(this, uiState).run()
  }

  private fun readyStateUpdate() {
    ReadyStateSetter(this).run()
  }

  private fun stoppedStateUpdate() {
    StoppedStateSetter(this).run()
  }

  /**
   * The state setters' access to the analyzer's own flows.
   */
  companion object {
    fun getAnalysisStateFlowMutable(store: DocumentAutoCaptureAnalyzer): MutableStateFlow<DocumentAutoCaptureProcessingUiState> =
      store.analysisStateFlowMutable

    fun getUiStateFlowMutable(store: DocumentAutoCaptureAnalyzer): MutableStateFlow<DocumentAutoCaptureInitializationUiState?> =
      store.uiStateFlowMutable

    /**
     * Gives the setters the private candidate-selection check, since they receive the analyzer and
     * not its state.
     */
    fun shouldStartCandidateSelection(store: DocumentAutoCaptureAnalyzer, stage: AutoCaptureStage): Boolean =
      store.shouldStartCandidateSelection(stage)
  }
}
