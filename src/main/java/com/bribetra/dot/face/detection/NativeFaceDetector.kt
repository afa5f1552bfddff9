/*
 * Detects faces in a FaceImage by wrapping its BGR pixels in a RawBGRImage, running native
 * detection through a FaceHandler, and adapting each native result into a DetectedFaceImpl. Each
 * detect call first requires the DETECTION module category to be active and the image to be
 * non-null, then creates a fresh FaceHandler. Every returned face holds the caller's original
 * image plus its own new quality analyzers and passive liveness evaluator.
 */
package com.bribetra.dot.face.detection

import com.bribetra.commons.img.RawBGRImage
import com.bribetra.dot.capture.DefaultPassiveLivenessEvaluator
import com.bribetra.dot.capture.DetectedFaceImpl
import com.bribetra.dot.capture.FaceAdapter
import com.bribetra.dot.capture.FaceHandlerFactory
import com.bribetra.dot.capture.FaceQualityAnalyzer
import com.bribetra.dot.capture.ModuleCategoryChecks
import com.bribetra.dot.face.image.FaceImage
import com.bribetra.dot.face.modules.DotFaceModuleCategory
import com.bribetra.iface.FaceHandler

internal class NativeFaceDetector internal constructor() : FaceDetector {
    override fun detect(image: FaceImage, maxFaces: Int): List<DetectedFace> {
        ModuleCategoryChecks.requireActive(DotFaceModuleCategory.DETECTION)
        require(image.image != null) { "'bgrRawImage' must not be null" }
        val rawImage = RawBGRImage(image.image!!.size.width, image.image!!.size.height, image.image!!.bytes)
        val faceHandler: FaceHandler
        // Handler creation is serialized on the factory's class object, so concurrent detect calls
        // do not create handlers at the same time; detection itself runs outside the lock.
        synchronized(FaceHandlerFactory::class.java) {
            faceHandler = FaceHandlerFactory.createFaceHandler(null)
        }
        val faceImpls = faceHandler.detect(
            rawImage,
            image.minFaceSizePixels,
            image.maxFaceSizePixels,
            maxFaces
        )

        // If the native detector finds nothing, an empty list is returned.
        val detectedFaces: MutableList<DetectedFace> = ArrayList()
        for (faceImpl in faceImpls) {
            detectedFaces.add(
                DetectedFaceImpl(
                    FaceAdapter(faceImpl),
                    image.image!!,
                    com.bribetra.dot.face.quality.FaceQualityAnalyzer(),
                    FaceQualityAnalyzer(),
                    DefaultPassiveLivenessEvaluator()
                )
            )
        }

        return detectedFaces
    }
}
