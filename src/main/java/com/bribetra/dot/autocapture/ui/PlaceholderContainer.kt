/*
 * Owns the placeholder view and maps UI state onto it: highlighted during candidate selection and
 * hidden once a capture result exists.
 */
package com.bribetra.dot.autocapture.ui

import android.content.Context
import android.view.View
import com.bribetra.dot.core.geometry.RectangleDouble

class PlaceholderContainer(
    context: Context,
    placeholderInVisibleRectangle: RectangleDouble
){

    val placeholderView = PlaceholderView2(context, placeholderInVisibleRectangle).apply {
        // A generated id lets a parent layout refer to the view.
        id = View.generateViewId()
    }

    fun updateState(state: DocumentAutoCaptureProcessingUiState){
        val showPlaceholder = state.phase == AutoCaptureStage.CANDIDATE_SELECTION

        if (showPlaceholder) {
            placeholderView.highlight()
        } else {
            placeholderView.unhighlight()
        }
        // Visibility depends only on result, so the placeholder stays visible in every stage until
        // capture.
        placeholderView.visibility = if (state.result != null) View.GONE else View.VISIBLE
    }
}
