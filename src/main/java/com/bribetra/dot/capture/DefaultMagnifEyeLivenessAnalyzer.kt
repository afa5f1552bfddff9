/*
 * Runs MagnifEye liveness checks on CameraX frames and publishes the outcome as LiveData for the
 * UI. Each analyze call first lets the lifecycle object fire its start, update or stop action.
 * Start computes the preview geometry and resets the UI state to READY, update builds the
 * controller from that geometry, and stop publishes STOPPED. While processing is enabled, each
 * frame is converted to BGR and passed to the controller with a millisecond timestamp. The frame's
 * detection, phase, result and events are then merged into processingState on mainCoroutineScope.
 */
package com.bribetra.dot.capture

import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bribetra.dot.camera.DefaultImageAnalyzerLifecycle
import com.bribetra.dot.core.geometry.RectangleDoubleFactory
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.commons.autocapture.preview.Preview
import com.bribetra.dot.face.commons.liveness.magnifeye.DefaultMagnifEyeLivenessController
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessAnalyzer
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessInitializationUiState
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessProcessingUiState
import com.bribetra.dot.face.commons.autocapture.preview.PreviewCalculatorFactory
import com.bribetra.dot.face.image.BgrRawImageFactory
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessResult
import com.bribetra.dot.image.BgrRawImage
import com.bribetra.dot.image.ImageRotation
import com.bribetra.dot.image.ImageSize
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DefaultMagnifEyeLivenessAnalyzer(
    private val lifecycle: DefaultImageAnalyzerLifecycle,
    private val minFaceSizeRatio: Double,
    private val maxFaceSizeRatio: Double,
    private val previewSize: ImageSize,
    private val scaleType: PreviewView.ScaleType,
    private val mainCoroutineScope: CoroutineScope,
    override val cameraExecutor: ExecutorService
) : MagnifEyeLivenessAnalyzer<MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>> {
    /**
     * Set by updatePreview and read by createController, so the start action must run before the
     * update action or lateinit access throws.
     */
    private lateinit var preview: Preview
    /**
     * Created by createController and used by analyze and startCloseUpPhase; reading it before the
     * update action has run throws UninitializedPropertyAccessException.
     */
    private lateinit var magnifEyeLivenessController: DefaultMagnifEyeLivenessController<BgrRawImage, FaceAutoCaptureDetection, MagnifEyeLivenessResult>

    private val initializationStateData =
        MutableLiveData<MagnifEyeLivenessInitializationUiState>()
    override val initializationState: LiveData<MagnifEyeLivenessInitializationUiState> =
        initializationStateData
    private val processingStateData =
        MutableLiveData<MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>>()
    override val processingState: LiveData<MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>> =
        processingStateData

    override fun analyze(image: ImageProxy) {
        // The lifecycle decides which actions fire for this frame; requestStart and requestStop
        // only change its state, and those changes take effect here on a later frame.
        lifecycle.update(
            onStartedAction = { updatePreview(image) },
            onUpdatedAction = { createController() },
            onStoppedAction = { publishStoppedState() }
        )

        if (lifecycle.isProcessingEnabled) {
            val bgrImage = BgrRawImageFactory.create(image)
            // CameraX reports frame timestamps in nanoseconds, so dividing by 1,000,000 gives
            // milliseconds, e.g. 3,250,000,000 ns becomes 3250 ms.
            val timestamp = image.imageInfo.timestamp / 1000000
            val result = magnifEyeLivenessController.process(bgrImage, timestamp)
            // A non-null result ends the check, so the lifecycle is stopped and later frames no
            // longer reach the controller.
            if (result.result != null) {
                lifecycle.stop()
            }

            // processingState.value!! relies on updatePreview having already posted its READY
            // state; events form a set, so new ones join those the UI has not yet consumed.
            mainCoroutineScope.launch {
                processingStateData.value =
                    processingState.value!!.copy(
                        detection = result.detection,
                        phase = result.phase,
                        result = result.result,
                        events = processingState.value!!.events + result.events.map {
                            MagnifEyeLivenessProcessingUiState.Event.of(
                                it
                            )
                        }
                    )
            }
        }

        //close, in order for analyze() to be invoked again
        image.close()
    }

    /**
     * Removes one event once the UI has handled it; this assigns LiveData.value directly, so it
     * must be called on the main thread.
     */
    override fun notifyEventConsumed(event: MagnifEyeLivenessProcessingUiState.Event) {
        processingStateData.value =
            processingState.value!!.copy(events = processingState.value!!.events - event)
    }

    /**
     * The controller call is handed to cameraExecutor, while the flag and the
     * CLOSE_UP_PHASE_START_REQUESTED event are set at once on the calling thread.
     */
    override fun requestStartCloseUpPhase() {
        cameraExecutor.execute(this::startCloseUpPhase)

        processingStateData.value =
            processingState.value!!.copy(
                isInAfterCloseUpStartDelay = true,
                events = processingState.value!!.events + MagnifEyeLivenessProcessingUiState.Event.CLOSE_UP_PHASE_START_REQUESTED
            )

        mainCoroutineScope.launch {
            // isInAfterCloseUpStartDelay is cleared after 2000 ms, so the flag only marks a short window.
            delay(2000)
            processingStateData.value =
                processingState.value!!.copy(isInAfterCloseUpStartDelay = false)
        }
    }

    private fun updatePreview(image: ImageProxy) {
        // Relates the camera frame size and rotation to the on-screen preview size and scale type;
        // createController later reuses the detection rectangle from this result.
        preview = PreviewCalculatorFactory.create().calculate(
            unrotatedSourceImageSize = ImageSize(image.width, image.height),
            visibleImageSize = previewSize,
            sourceImageRotation = image.imageInfo.rotationDegrees.let(ImageRotation::of),
            scaleType = scaleType
        )

        //the detection is done on a "rectified" image that is not visible in UI but only conceptual.
        //The detection region is expressed relative to the displayed/visible region
        val detectionInVisible = RectangleDoubleFactory.createNormalizedToNewBaseRectangle(
            preview.visibleNormalizedRectangle,
            preview.detectionNormalizedRectangle
        )

        //multiplier at which the rectified detection image is scaled in UI, relative to the visible width;
        //preview.placeholderDiameterToShorterSideRatio is derived against the rectified detection image
        val rectifiedDetectionViewportScaleFactor = preview.sourceImageSize.convertRatioToShorterSideToWidth(preview.placeholderDiameterToShorterSideRatio) / preview.visibleNormalizedRectangle.calculateWidth()

        val initializationUiState = MagnifEyeLivenessInitializationUiState(detectionInVisible, rectifiedDetectionViewportScaleFactor)
        mainCoroutineScope.launch {
            initializationStateData.value = initializationUiState
        }

        // Replaces the whole processing state and drops any earlier detection, result and events,
        // so each start begins from READY alone.
        mainCoroutineScope.launch {
            processingStateData.value = MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>(
                events = setOf(MagnifEyeLivenessProcessingUiState.Event.READY)
            )
        }
    }

    private fun createController() {
        magnifEyeLivenessController = MagnifEyeLivenessControllerFactory.createController(
            MagnifEyeLivenessControllerConfiguration(minFaceSizeRatio, maxFaceSizeRatio, preview.detectionNormalizedRectangle)
        )
    }

    private fun publishStoppedState() {
        // Keeps the detection, phase and result, but replaces any pending events with STOPPED
        // alone.
        mainCoroutineScope.launch {
            processingStateData.value = processingState.value!!.copy(events = setOf(MagnifEyeLivenessProcessingUiState.Event.STOPPED))
        }
    }

    private fun startCloseUpPhase() {
        magnifEyeLivenessController.startCloseUpPhase()
    }

    override fun requestStart() {
        lifecycle.requestStart()
    }

    override fun requestStop() {
        lifecycle.requestStop()
    }

}
