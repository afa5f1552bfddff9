/*
 * Keeps the placeholder view in step with the liveness UI state. Candidate selection switches its
 * style on or off, and the view stays visible only until a result exists. A separate extension
 * animates its scale and translation together.
 */
package com.bribetra.dot.capture

import android.content.Context
import android.view.View
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessProcessingUiState
import com.bribetra.dot.face.commons.ui.PlaceholderView
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessResult

internal class PlaceholderController(context: Context, ratio: Double) {

    /**
     * The ratio is fixed at construction; update only changes style and visibility.
     */
    val placeholderView = PlaceholderView(context, ratio).apply {
        id = View.generateViewId()
    }

    fun update(state: MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>) {
        val inCandidateSelection = state.isInCandidateSelection
        if (inCandidateSelection) {
            placeholderView.activateCandidateSelectionStyle()
        } else if (!inCandidateSelection) {
            placeholderView.deactivateCandidateSelectionStyle()
        }

        placeholderView.visibility = if (state.result == null) View.VISIBLE else View.GONE
    }
}

/**
 * Zooms the placeholder about its centre by scale while moving it by translationX/Y, over
 * durationMillis.
 */
internal fun PlaceholderView.animate(scale: Float, translationX: Float, translationY: Float, durationMillis: Int) {
    // Both axes get the same scale, and the animation starts at once from the view's current scale
    // and translation values.
    animate().scaleX(scale).scaleY(scale).translationX(translationX).translationY(translationY)
        .setDuration(durationMillis.toLong()).start()
}
