/*
 * Drives the instruction text and its background from the liveness UI state. The text takes the
 * first matching case in order. A validator message is shown outside the middle phase, candidate
 * selection and the post close-up delay. Otherwise the candidate-selection prompt shows without a
 * result, then the eye-centering prompt during the delay. Failing all of these, the text is hidden
 * and the manager is reset. The background colour depends only on whether candidate selection is
 * active.
 */
package com.bribetra.dot.capture

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessProcessingUiState
import com.bribetra.dot.face.commons.liveness.magnifeye.Phase
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessResult
import com.bribetra.dot.ui.DefaultInstructionManager
import com.bribetra.dot.ui.InstructionManager
import com.bribetra.dot.ui.R
import com.bribetra.dot.face.R as FaceR
import com.bribetra.dot.face.commons.R as FaceCommonsR

internal class InstructionController @JvmOverloads constructor(
    private val context: Context,
    val instructionTextView: TextView,
    private val instructionManager: InstructionManager = DefaultInstructionManager()
) {

    fun update(state: MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>) {
        updateInstructionText(state)
        updateBackground(state)
    }

    private fun updateInstructionText(state: MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>) {
        with(state) {
            // The text changes only when instructionManager.shouldChange accepts the new message;
            // otherwise the text already shown stays.
            if (detection != null && phase !== Phase.MIDDLE && !isInCandidateSelection && !isInAfterCloseUpStartDelay) {
                val message = InstructionMessages.resourceIdOf(detection!!.validatorIdentifiers)
                if (instructionManager.shouldChange(message)) {
                    // Throws if resourceIdOf returned null and the manager still accepted it.
                    instructionTextView.setText(message!!)
                    instructionTextView.visibility = View.VISIBLE
                }
            } else if (isInCandidateSelection && result == null) {
                instructionTextView.setText(FaceR.string.dot_face_auto_capture_instruction_candidate_selection)
                instructionTextView.visibility = View.VISIBLE
            } else if (!isInCandidateSelection && result == null && isInAfterCloseUpStartDelay) {
                instructionTextView.setText(FaceCommonsR.string.dot_face_magnifeye_liveness_instruction_eye_centering)
                instructionTextView.visibility = View.VISIBLE
            } else {
                // Runs whenever the text is hidden, including once a result exists, so the
                // manager's state is cleared before validator messages resume.
                instructionManager.reset()
                instructionTextView.visibility = View.GONE
            }
        }
    }

    private fun updateBackground(state: MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>) {
        val inCandidateSelection = state.isInCandidateSelection
        val backgroundColor: Int
        if (inCandidateSelection) {
            backgroundColor = R.color.dot_instruction_candidate_selection_background
        } else if (!inCandidateSelection) {
            backgroundColor = R.color.dot_instruction_background
        } else {
            return
        }

        // Assumes the text view's background is a GradientDrawable; any other background type
        // throws ClassCastException.
        val background = ContextCompat.getColor(context, backgroundColor)
        (instructionTextView.background as GradientDrawable).setColor(background)
    }
}
