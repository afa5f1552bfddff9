/*
 * Draws a closed outline through the four document corners on a full-size view over the preview.
 * update reads the latest processing state and keeps corners only while no result exists. It
 * mirrors them for the front camera and sets the highlight for candidate selection. onDraw then
 * maps each normalized corner through the visible rectangle into view pixels.
 */
package com.bribetra.dot.autocapture.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.bribetra.dot.camera.CameraFacing
import com.bribetra.dot.core.geometry.PointDouble
import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.document.image.Corners
import com.bribetra.dot.ui.R

/**
 * Draws the corners of the detected document over the camera preview. Corners come normalized to
 * the camera image; the preview shows [visibleNormalizedRectangle] of it, mirrored for the front
 * camera.
 */
class CornerOverlayController(
    context: Context,
    private val cameraFacing: CameraFacing,
    private val visibleNormalizedRectangle: RectangleDouble
) {

    private val view = CornersView(context)

    val overlayView: View
        get() = view

    /**
     * Shows the detected corners while no result exists, and nothing otherwise.
     */
    fun update(state: DocumentAutoCaptureProcessingUiState) {
        // takeIf yields null once a result is present, which clears the outline.
        val corners = state.detection?.documentDetectorResult?.corners?.takeIf { state.result == null }
        view.corners = corners?.let { if (cameraFacing == CameraFacing.FRONT) it.flipHorizontally() else it }
        // The highlight changes only the paint colour chosen in onDraw.
        view.highlighted = state.phase == AutoCaptureStage.CANDIDATE_SELECTION
        // invalidate schedules onDraw so the new corners and colour appear; setting the fields
        // alone does not redraw.
        view.invalidate()
    }

    private inner class CornersView(context: Context) : View(context) {
        var corners: Corners? = null
        var highlighted = false
        private val path = Path()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)
        }

        init {
            id = generateViewId()
            // Matching the parent lets the view span the whole preview, which the pixel mapping
            // relies on because it scales by this view's width and height.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val corners = corners ?: return
            paint.color = ContextCompat.getColor(context, if (highlighted) R.color.dot_placeholder_candidate_selection else R.color.dot_placeholder)
            path.reset()
            // Corners are visited round the perimeter, from top left to bottom left, and close
            // adds the final edge back to the top left.
            listOf(corners.topLeft, corners.topRight, corners.bottomRight, corners.bottomLeft).forEachIndexed { index, point ->
                val x = toViewX(point)
                val y = toViewY(point)
                if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            canvas.drawPath(path, paint)
        }

        /**
         * Shifts by the visible left edge and scales the visible width to the view. With left 0.1,
         * width 0.8, a view of 800 px and x 0.5, this gives (0.4 / 0.8) × 800 = 400. Corners
         * outside the visible area land off the view.
         */
        private fun toViewX(point: PointDouble): Float =
            ((point.x - visibleNormalizedRectangle.left) / visibleNormalizedRectangle.calculateWidth() * width).toFloat()

        private fun toViewY(point: PointDouble): Float =
            ((point.y - visibleNormalizedRectangle.top) / visibleNormalizedRectangle.calculateHeight() * height).toFloat()
    }
}
