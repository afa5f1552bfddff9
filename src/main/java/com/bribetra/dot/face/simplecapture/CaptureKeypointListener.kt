/*
 * Publishes face-tracking results to the analyzer and, when a capture has been requested, turns
 * the first tracked face into a `DetectedFaceImpl` sent as a CAPTURE event. Each tracking callback
 * posts the keypoints list, and `onPhotoCaptured` clears it by posting null. The
 * `captureRequested` flag is shared with the analyzer and reset here, so each request yields at
 * most one capture event.
 */
package com.bribetra.dot.face.simplecapture

import com.bribetra.dot.capture.CapturedPhoto
import com.bribetra.dot.capture.DefaultPassiveLivenessEvaluator
import com.bribetra.dot.capture.DetectedFaceImpl
import com.bribetra.dot.capture.FaceAdapter
import com.bribetra.dot.capture.FaceKeypoints
import com.bribetra.dot.capture.FaceQualityAnalyzer
import com.bribetra.dot.capture.FaceTracker
import com.bribetra.dot.capture.FrameToRawImageConverter
import com.bribetra.dot.face.image.BgrRawImageFactory
import com.bribetra.dot.face.quality.FaceQualityAnalyzer as SdkFaceQualityAnalyzer

internal class CaptureKeypointListener(private val viewModel: FaceSimpleCaptureAnalyzer) : FaceTracker.Listener {
    override fun onFacesTracked(facesKeypoints: ArrayList<*>) {
        // `filterIsInstance` drops every element that is not `FaceKeypoints`, so observers only
        // receive typed keypoints.
        viewModel.faceResults.postValue(facesKeypoints.filterIsInstance<FaceKeypoints>())

        // `compareAndSet` reads and clears the flag in one atomic step, so if callbacks overlap,
        // only one of them sees true for a given request.
        val captureRequested = viewModel.captureRequested.compareAndSet(true, false)
        if (captureRequested) {
            // Only the first tracked face is captured. By this point the request flag is already
            // cleared.
            val faceKeypoints = facesKeypoints[0] as FaceKeypoints
            val faceAdapter = FaceAdapter(faceKeypoints.face)
            // The frame becomes raw BGR bytes and is then wrapped in the image type that the
            // quality analyzers below consume.
            val rawBgrImage = FrameToRawImageConverter.convert(faceKeypoints.photo)
            val samImage = BgrRawImageFactory.create(rawBgrImage)

            val detectedFace = DetectedFaceImpl(
                faceAdapter,
                samImage,
                SdkFaceQualityAnalyzer(),
                FaceQualityAnalyzer(),
                DefaultPassiveLivenessEvaluator()
            )
            viewModel.event.postValue(CaptureEvent.of(CaptureEvent.Type.CAPTURE, detectedFace))
        }
    }

    override fun onPhotoCaptured(capturedPhoto: CapturedPhoto) {
        viewModel.faceResults.postValue(null)
    }
}
