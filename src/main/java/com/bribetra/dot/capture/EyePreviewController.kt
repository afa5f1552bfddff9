/*
 * Updates the eye preview images from the liveness UI state. With no result in the close-up
 * candidate selection phase, it tints the placeholder with the candidate-selection colour. Once a
 * result exists, both images become fully transparent. Any other state leaves the views unchanged.
 */
package com.bribetra.dot.capture

import android.content.Context
import android.graphics.PorterDuff
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessProcessingUiState
import com.bribetra.dot.face.commons.liveness.magnifeye.Phase
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessResult
import com.bribetra.dot.ui.R

internal class EyePreviewController(
    private val context: Context,
    val eyeImageView: ImageView,
    val eyePlaceholderImageView: ImageView
) {

    fun update(state: MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>) {
        with(state) {
            if (result == null && phase === Phase.CLOSE_UP_CANDIDATE_SELECTION) {
                tintEyePlaceholder()
            } else if (result != null) {
                eyeImageView.alpha = 0F
                eyePlaceholderImageView.alpha = 0F
            }
        }
    }

    private fun tintEyePlaceholder() {
        val color = ContextCompat.getColor(context, R.color.dot_placeholder_candidate_selection)
        // SRC_IN keeps the placeholder's shape from its alpha but replaces its colours with the
        // tint.
        eyePlaceholderImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
