/*
 * Shows the capture instruction text for each UI state and recolours its background. Before
 * candidate selection, the text comes from the frame's failed validators, gated by
 * InstructionManager. During candidate selection, a fixed message is shown. Once a result exists
 * or neither case applies, the manager is reset and the text hidden.
 */
package com.bribetra.dot.autocapture.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bribetra.dot.ui.InstructionManager
import com.bribetra.dot.ui.R

class InstructionRenderer(
    private val context: Context,
    val instructionTextView: TextView,
    private val instructionManager: InstructionManager
) {

    fun render(state: DocumentAutoCaptureProcessingUiState){
        when {
            state.phase == AutoCaptureStage.PRE_CANDIDATE_SELECTION && state.result == null && state.detection != null -> {
                val instructionId = ValidatorMessageMapper.findMessageResourceId(state.detection.validatorIdentifiers)

                // Whenever shouldChange returns false, the current text and visibility are left as
                // they are.
                if (instructionManager.shouldChange(instructionId)) {
                    instructionTextView.setText(instructionId!!)
                    instructionTextView.visibility = View.VISIBLE
                }
            }

            state.phase == AutoCaptureStage.CANDIDATE_SELECTION && state.result == null -> {
                instructionTextView.setText(com.bribetra.dot.document.R.string.dot_document_auto_capture_instruction_candidate_selection)
                instructionTextView.visibility = View.VISIBLE
            }

            else -> {
                // Also runs before candidate selection when detection is null, hiding the text.
                instructionManager.reset()
                instructionTextView.visibility = View.GONE
            }
        }
        updateBackground(state)
    }

    private fun updateBackground(state: DocumentAutoCaptureProcessingUiState){
        // Stage alone picks the colour, so it stays the candidate colour even after a result hides
        // the text.
        val isCandidateSelection = state.phase == AutoCaptureStage.CANDIDATE_SELECTION

        val bgColorRes = when {
            isCandidateSelection -> R.color.dot_instruction_candidate_selection_background
            else -> R.color.dot_instruction_background
        }

        val bgColor = ContextCompat.getColor(context, bgColorRes)

        // The TextView's background must be a GradientDrawable, otherwise this cast throws.
        val gradientDrawable = instructionTextView.background as GradientDrawable

        gradientDrawable.setColor(bgColor)
    }
}
