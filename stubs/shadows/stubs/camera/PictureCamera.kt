// Stand-in for the phone's camera device (the real one can't be had under Robolectric).
// It plugs into CameraX as its camera implementation (CameraXConfig), in place of camera-camera2:
// a back and a front camera whose sensor "sees" a picture file. While the use cases that the app
// bound are attached, it turns the picture into YUV_420_888 frames (NV21 plane layout, as phones
// deliver them), rotated as the sensor would see it, and writes them into the image reader that
// CameraX's ImageAnalysis reads; ImageAnalysis then hands them to the analyzer the app set on it.
// The picture is chosen by PictureCamera.picture or the system property standin.camera.picture;
// the sensor orientation by the system property standin.camera.rotation (degrees, default 90).
// Call PictureCamera.install() before the app asks ProcessCameraProvider for its instance.
package stubs.camera

import android.content.Context
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraXConfig
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ImageAnalysisConfig
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.CameraInfo
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.SessionConfig
import androidx.camera.lifecycle.ProcessCameraProvider
import java.io.File

object PictureCamera {

    /** The picture in front of the camera; when null, the system property standin.camera.picture names it. */
    @Volatile
    @JvmStatic
    var picture: File? = null

    /** The picture in use, or null when none is set (the camera then delivers no frames). */
    @JvmStatic
    fun currentPicture(): File? = picture ?: System.getProperty("standin.camera.picture")?.let(::File)

    @JvmStatic
    fun sensorOrientation(): Int = System.getProperty("standin.camera.rotation")?.toInt() ?: 90

    /** Sizes the sensor offers, as a phone's camera lists them. */
    internal val SUPPORTED_SIZES = listOf(
        Size(1920, 1080), Size(1600, 1200), Size(1280, 960), Size(1280, 720), Size(640, 480), Size(320, 240)
    )

    /** Makes CameraX use this camera: call before the app first asks ProcessCameraProvider for its instance. */
    @JvmStatic
    fun install() {
        ProcessCameraProvider.shutdown().get()
        ProcessCameraProvider.configureInstance(
            CameraXConfig.Builder()
                .setCameraFactoryProvider { _, _, _, _, _, _ -> PictureCameraFactory() }
                .setDeviceSurfaceManagerProvider { _, _, _ -> PictureSurfaceManager() }
                .setUseCaseConfigFactoryProvider { PictureUseCaseConfigFactory() }
                .build()
        )
    }
}

internal class PictureCameraFactory : CameraFactory {
    private val cameras = mapOf(
        "0" to PictureCameraDevice("0", CameraSelector.LENS_FACING_BACK),
        "1" to PictureCameraDevice("1", CameraSelector.LENS_FACING_FRONT)
    )
    private val coordinator = SingleCameraCoordinator()

    override fun getCamera(cameraId: String): CameraInternal = cameras.getValue(cameraId)
    override fun getAvailableCameraIds(): Set<String> = cameras.keys
    override fun getCameraCoordinator(): CameraCoordinator = coordinator
    /**
     * This returns null, where camera-camera2 returns its CameraManagerCompat.
     */
    override fun getCameraManager(): Any? = null
    override fun getCameraPresenceSource() =
        ConstantObservable.withValue(cameras.keys.map { CameraIdentifier.Factory.create(it) })
    override fun onCameraIdsUpdated(cameraIds: List<String>) {}
}

internal class SingleCameraCoordinator : CameraCoordinator {
    private var mode = CameraCoordinator.CAMERA_OPERATING_MODE_UNSPECIFIED
    /**
     * No concurrent camera pairs are ever offered, where camera-camera2 lists the pairs the device
     * reports.
     */
    override fun getConcurrentCameraSelectors(): List<List<CameraSelector>> = emptyList()
    override fun getActiveConcurrentCameraInfos(): List<CameraInfo> = emptyList()
    override fun setActiveConcurrentCameraInfos(cameraInfos: List<CameraInfo>) {}
    override fun getPairedConcurrentCameraId(cameraId: String): String? = null
    override fun getCameraOperatingMode(): Int = mode
    override fun setCameraOperatingMode(cameraOperatingMode: Int) { mode = cameraOperatingMode }
    /**
     * Listeners are dropped, so a change of operating mode notifies nobody, unlike
     * camera-camera2's coordinator.
     */
    override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
    override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
    override fun shutdown() {}
    override fun onCamerasUpdated(cameraIds: List<String>) {}
}

/** Gives every use case the first of the sizes CameraX sorted for it (its resolution selector's pick). */
internal class PictureSurfaceManager : CameraDeviceSurfaceManager {
    override fun transformSurfaceConfig(
        cameraMode: Int, cameraId: String, imageFormat: Int, size: Size, streamUseCase: androidx.camera.core.impl.StreamUseCase
    ): SurfaceConfig = SurfaceConfig.create(SurfaceConfig.getConfigType(imageFormat), SurfaceConfig.ConfigSize.PREVIEW)

    override fun getSuggestedStreamSpecs(
        cameraMode: Int,
        cameraId: String,
        existingSurfaces: List<androidx.camera.core.impl.AttachedSurfaceInfo>,
        newUseCaseConfigsSupportedSizeMap: Map<UseCaseConfig<*>, List<Size>>,
        videoStabilization: androidx.camera.core.impl.stabilization.VideoStabilization,
        hasVideoCapture: Boolean,
        isFeatureComboInvocation: Boolean,
        findMaxSupportedFrameRate: Boolean
    ): SurfaceStreamSpecQueryResult = SurfaceStreamSpecQueryResult(
        newUseCaseConfigsSupportedSizeMap.mapValues { (_, sizes) ->
            StreamSpec.builder(sizes.firstOrNull() ?: PictureCamera.SUPPORTED_SIZES.last()).build()
        },
        emptyMap(),
        30
    )

    override fun onCamerasUpdated(cameraIds: List<String>) {}
}

/** The camera implementation's defaults for the use cases: ImageAnalysis reads from a [PictureImageReader]. */
internal class PictureUseCaseConfigFactory : UseCaseConfigFactory {
    override fun getConfig(captureType: UseCaseConfigFactory.CaptureType, captureMode: Int): Config {
        val options = MutableOptionsBundle.create()
        options.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, SessionConfig.defaultEmptySessionConfig())
        options.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, CaptureConfig.defaultEmptyCaptureConfig())
        // Both unpackers do nothing, so a use case's options never reach the session or capture
        // config; camera-camera2's unpackers copy them there.
        options.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, _, _ -> })
        options.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, CaptureConfig.OptionUnpacker { _, _ -> })
        if (captureType == UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS) {
            options.insertOption(
                ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                ImageReaderProxyProvider { width, height, format, maxImages, _ -> PictureImageReader(width, height, format, maxImages) }
            )
        }
        return options
    }
}
