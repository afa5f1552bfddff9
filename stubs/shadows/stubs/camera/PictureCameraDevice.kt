// Stand-in camera device (see PictureCamera.kt): opens when CameraX attaches use cases, then writes
// frames of the picture into every PictureImageReader among the attached use cases' surfaces.
package stubs.camera

import android.graphics.ImageFormat
import android.graphics.Rect
import android.util.Range
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.Observable
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.utils.CameraOrientationUtil
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

internal class PictureCameraDevice(private val id: String, private val facing: Int) : CameraInternal {

    private val info = Info()

    private val state = LiveDataObservable<CameraInternal.State>().apply { postValue(CameraInternal.State.CLOSED) }
    private val attached = LinkedHashSet<UseCase>()
    private var frames: ScheduledFuture<*>? = null

    // CameraInternal

    @Synchronized
    override fun open() {
        if (frames != null) return
        // The state goes from CLOSED straight to OPEN, with no OPENING state such as
        // camera-camera2 posts while the device opens.
        state.postValue(CameraInternal.State.OPEN)
        frames = FRAME_THREAD.scheduleWithFixedDelay(::deliverFrame, 0, FRAME_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    override fun close() {
        frames?.cancel(false)
        frames = null
        // The state goes straight to CLOSED with no CLOSING state, and release leaves it CLOSED,
        // never RELEASED as in camera-camera2.
        state.postValue(CameraInternal.State.CLOSED)
    }

    override fun release(): ListenableFuture<Void> {
        close()
        return Futures.immediateFuture(null)
    }

    override fun getCameraState(): Observable<CameraInternal.State> = state

    override fun attachUseCases(useCases: Collection<UseCase>) {
        synchronized(this) { attached.addAll(useCases) }
        useCases.forEach { it.onCameraControlReady() }
        open()
    }

    override fun detachUseCases(useCases: Collection<UseCase>) {
        val empty = synchronized(this) { attached.removeAll(useCases.toSet()); attached.isEmpty() }
        if (empty) close()
    }

    /**
     * The control is empty, so zoom, torch and focus requests do nothing here.
     */
    override fun getCameraControlInternal(): CameraControlInternal = CameraControlInternal.DEFAULT_EMPTY_INSTANCE
    override fun getCameraInfoInternal(): CameraInfoInternal = info
    /**
     * Active or not, every attached use case gets frames; camera-camera2 streams only to active
     * ones.
     */
    override fun onUseCaseActive(useCase: UseCase) {}
    override fun onUseCaseInactive(useCase: UseCase) {}
    override fun onUseCaseUpdated(useCase: UseCase) {}
    override fun onUseCaseReset(useCase: UseCase) {}

    /** One frame of the picture into each image reader of the attached use cases. */
    private fun deliverFrame() {
        val picture = PictureCamera.currentPicture() ?: return
        val useCases = synchronized(this) { attached.toList() }
        val timestamp = System.nanoTime()
        for (useCase in useCases) {
            for (deferrable in useCase.sessionConfig.surfaces) {
                val surfaceFuture = deferrable.surface
                if (!surfaceFuture.isDone) continue
                val reader = PictureImageReader.forSurface(runCatching { surfaceFuture.get() }.getOrNull()) ?: continue
                reader.offer(PictureFrames.frame(picture, reader.getWidth(), reader.getHeight(), info.getSensorRotationDegrees(Surface.ROTATION_0)), timestamp)
            }
        }
    }

    private inner class Info : CameraInfoInternal {
        override fun getCameraId(): String = id
        override fun getLensFacing(): Int = facing
        override fun getCameraSelector(): CameraSelector = CameraSelector.Builder().requireLensFacing(facing).build()
        override fun getSensorRotationDegrees(): Int = getSensorRotationDegrees(Surface.ROTATION_0)
        override fun getSensorRotationDegrees(relativeRotation: Int): Int {
            val sensorOrientation = if (facing == CameraSelector.LENS_FACING_FRONT) (360 - PictureCamera.sensorOrientation()) % 360 else PictureCamera.sensorOrientation()
            return CameraOrientationUtil.getRelativeImageRotation(
                CameraOrientationUtil.surfaceRotationToDegrees(relativeRotation),
                sensorOrientation,
                facing == CameraSelector.LENS_FACING_BACK
            )
        }
        override fun hasFlashUnit(): Boolean = false
        override fun getTorchState(): LiveData<Int> = MutableLiveData(0)
        override fun getZoomState(): LiveData<ZoomState> = MutableLiveData()
        /**
         * This throws where camera-camera2 returns the camera's exposure state.
         */
        override fun getExposureState(): ExposureState = throw UnsupportedOperationException("no exposure compensation")
        /**
         * This always reports OPEN, whether or not the camera is open, unlike camera-camera2,
         * which reports each state change.
         */
        override fun getCameraState(): LiveData<CameraState> = MutableLiveData(CameraState.create(CameraState.Type.OPEN))
        override fun getImplementationType(): String = "stubs.PictureCamera"
        override fun getCameraCharacteristics(): Any = Unit
        override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null
        override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
        override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
        override fun getCameraQuirks(): Quirks = Quirks(emptyList())
        override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY
        override fun getTimebase(): Timebase = Timebase.UPTIME
        override fun getSupportedOutputFormats(): Set<Int> = setOf(ImageFormat.YUV_420_888, ImageFormat.PRIVATE)
        override fun getSupportedResolutions(format: Int): List<Size> = PictureCamera.SUPPORTED_SIZES
        override fun getSupportedHighResolutions(format: Int): List<Size> = emptyList()
        override fun getSupportedDynamicRanges(): Set<DynamicRange> = setOf(DynamicRange.SDR)
        override fun isHighSpeedSupported(): Boolean = false
        override fun getSupportedHighSpeedFrameRateRanges(): Set<Range<Int>> = emptySet()
        override fun getSupportedHighSpeedFrameRateRangesFor(size: Size): Set<Range<Int>> = emptySet()
        override fun getSupportedHighSpeedResolutions(): List<Size> = emptyList()
        override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>): List<Size> = emptyList()
        override fun getSensorRect(): Rect = PictureCamera.SUPPORTED_SIZES.first().let { Rect(0, 0, it.width, it.height) }
        override fun isPreviewStabilizationSupported(): Boolean = false
        override fun isVideoStabilizationSupported(): Boolean = false
    }

    companion object {
        private const val FRAME_INTERVAL_MILLIS = 66L
        private val FRAME_THREAD = Executors.newSingleThreadScheduledExecutor { Thread(it, "stubs-camera").apply { isDaemon = true } }
    }
}
