/*
 * Shows a detection marker over the face only while the phase is distant pre-candidate selection
 * and a face position exists, and hides it otherwise. The face centre is mirrored for the front
 * camera and rebased into the visible detection rectangle. The face's longer side is expressed as
 * a fraction of that rectangle's width before the view is refreshed.
 */
package com.bribetra.dot.capture

import android.content.Context
import android.view.View
import com.bribetra.dot.camera.CameraFacing
import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessProcessingUiState
import com.bribetra.dot.face.commons.liveness.magnifeye.Phase
import com.bribetra.dot.face.commons.ui.DetectionView
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessResult

internal class CandidateDetectionPresenter(
    context: Context,
    private val cameraFacing: CameraFacing,
    private val visibleInDetectionRectangle: RectangleDouble
) {
    /**
     * Created once per presenter with a unique generated id; update only moves, resizes and shows
     * or hides it.
     */
    val detectionView = DetectionView(context).apply { id = View.generateViewId() }

    fun update(state: MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>) {
        with(state) {
            if (detection != null && this.phase === Phase.DISTANT_PRE_CANDIDATE_SELECTION && detection!!.position != null) {
                val facePosition = detection!!.position!!
                val normalizedFaceCenter = when (cameraFacing) {
                    // Only the front camera flips the centre horizontally before rebasing; any
                    // other facing uses the detected centre unchanged.
                    CameraFacing.FRONT -> facePosition.center.flipHorizontally()
                    else -> facePosition.center
                }
                val visibleInImageFaceCenter = normalizedFaceCenter.rebaseTo(visibleInDetectionRectangle)
                val faceLongerSide =
                    detection!!.bgrRawImage.size.convertRatioToShorterSideToWidth(facePosition.sizeToImageShorterSideRatio)
                // For example, a longer side of 0.3 against a rectangle width of 0.6 gives a ratio
                // of 0.5.
                val sizeToViewportRatio = faceLongerSide / visibleInDetectionRectangle.calculateWidth()
                detectionView.refresh(visibleInImageFaceCenter, sizeToViewportRatio)
                detectionView.visibility = View.VISIBLE
            } else {
                detectionView.visibility = View.GONE
            }
        }
    }
}
