// Stand-in camera device (see PictureCamera.kt): the image reader behind CameraX's ImageAnalysis.
// The device writes YUV_420_888 frames into it; it queues at most maxImages open images, like
// android.media.ImageReader, and tells ImageAnalysis when one is available.
package stubs.camera

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.TagBundle
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

internal class PictureImageReader(
    private val width: Int,
    private val height: Int,
    private val imageFormat: Int,
    private val maxImages: Int
) : ImageReaderProxy {

    /**
     * Nothing drawn on this surface reaches the reader, unlike the surface of
     * android.media.ImageReader; images come only from offer.
     */
    private val surface = Surface(SurfaceTexture(0))
    private val queue = ArrayDeque<Frame>()
    private var openImages = 0
    private var closed = false
    private var listener: ImageReaderProxy.OnImageAvailableListener? = null
    private var listenerExecutor: Executor? = null

    init {
        READERS[surface] = this
    }

    /** Queues a frame unless the consumer still holds maxImages images (the frame is then dropped). */
    fun offer(frame: PictureFrames.Nv21Frame, timestampNanos: Long) {
        val notify: Pair<ImageReaderProxy.OnImageAvailableListener, Executor>?
        synchronized(this) {
            if (closed || openImages >= maxImages) return
            openImages++
            queue.addLast(Frame(frame, timestampNanos))
            notify = listener?.let { it to listenerExecutor!! }
        }
        notify?.let { (l, executor) -> executor.execute { l.onImageAvailable(this) } }
    }

    @Synchronized
    override fun acquireLatestImage(): ImageProxy? {
        while (queue.size > 1) queue.removeFirst().close()
        return queue.pollFirst()
    }

    @Synchronized
    override fun acquireNextImage(): ImageProxy? = queue.pollFirst()

    /**
     * Images already acquired stay readable after this, whereas closing an
     * android.media.ImageReader makes its acquired images unusable.
     */
    override fun close() {
        synchronized(this) {
            closed = true
            queue.clear()
        }
        READERS.remove(surface)
    }

    override fun getHeight(): Int = height
    override fun getWidth(): Int = width
    override fun getImageFormat(): Int = imageFormat
    override fun getMaxImages(): Int = maxImages
    override fun getSurface(): Surface = surface

    @Synchronized
    override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {
        this.listener = listener
        this.listenerExecutor = executor
    }

    @Synchronized
    override fun clearOnImageAvailableListener() {
        listener = null
        listenerExecutor = null
    }

    @Synchronized
    private fun released() {
        openImages--
    }

    /** One image: Y, U and V planes over the frame's NV21 bytes (U and V interleaved, pixel stride 2). */
    private inner class Frame(private val frame: PictureFrames.Nv21Frame, timestampNanos: Long) : ImageProxy {
        private var cropRect = Rect(0, 0, frame.width, frame.height)
        private var isClosed = false
        private val info = ImmutableImageInfo.create(TagBundle.emptyBundle(), timestampNanos, frame.rotationDegrees, android.graphics.Matrix(), 0)
        private val planes: Array<ImageProxy.PlaneProxy> = frame.width.let { w ->
            val ySize = w * frame.height
            arrayOf(
                plane(ByteBuffer.wrap(frame.nv21, 0, ySize), w, 1),
                plane(ByteBuffer.wrap(frame.nv21, ySize + 1, frame.nv21.size - ySize - 1), w, 2),
                plane(ByteBuffer.wrap(frame.nv21, ySize, frame.nv21.size - ySize - 1), w, 2)
            )
        }

        /**
         * Planes stay readable after this, whereas android.media.Image throws
         * IllegalStateException when a closed image is read.
         */
        override fun close() {
            synchronized(this) {
                if (isClosed) return
                isClosed = true
            }
            released()
        }

        override fun getCropRect(): Rect = cropRect
        override fun setCropRect(rect: Rect?) { cropRect = rect ?: Rect(0, 0, frame.width, frame.height) }
        override fun getFormat(): Int = imageFormat
        override fun getHeight(): Int = frame.height
        override fun getWidth(): Int = frame.width
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = planes
        override fun getImageInfo(): ImageInfo = info
        /**
         * Always null here, while CameraX's ImageProxy over an android.media.ImageReader returns
         * the Image it wraps.
         */
        override fun getImage(): android.media.Image? = null
    }

    companion object {
        private val READERS = ConcurrentHashMap<Surface, PictureImageReader>()

        fun forSurface(surface: Surface?): PictureImageReader? = surface?.let { READERS[it] }

        private fun plane(buffer: ByteBuffer, rowStride: Int, pixelStride: Int) = object : ImageProxy.PlaneProxy {
            private val data = buffer.slice()
            override fun getRowStride(): Int = rowStride
            override fun getPixelStride(): Int = pixelStride
            override fun getBuffer(): ByteBuffer = data
        }
    }
}
