/*
 * The two paints split the work: the overlay fill darkens everything outside the hole, and the
 * outline stroke rings the hole in a colour toggled by the two style methods. Each draw rebuilds
 * one reused path from the view's current size, so the hole follows layout changes.
 */
package com.bribetra.dot.face.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bribetra.dot.face.R;

/**
 * Dims the view around a centred circle where the face belongs. The circle's diameter is
 * sizeRatio of the view's width; during candidate selection its outline takes the stay-still
 * colour.
 */
public final class PlaceholderView extends View {

    /**
     * Fixed at construction, with the radius derived from it on every draw.
     */
    private final double sizeRatio;

    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path overlayPath = new Path();

    public PlaceholderView(Context context, double sizeRatio) {
        super(context);
        this.sizeRatio = sizeRatio;
        overlayPaint.setColor(ContextCompat.getColor(context, R.color.dot_face_auto_capture_background_overlay));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, context.getResources().getDisplayMetrics()));
        // Sets the default outline colour, so a new view starts outside candidate selection.
        deactivateCandidateSelectionStyle();
    }

    public void activateCandidateSelectionStyle() {
        outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.dot_face_auto_capture_circle_outline_stay_still));
        // invalidate redraws so the colour change shows on the next frame.
        invalidate();
    }

    public void deactivateCandidateSelectionStyle() {
        outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.dot_face_auto_capture_circle_outline));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width alone sets the radius, so a width of 1080 and a sizeRatio of 0.7 give 378 px.
        final float radius = (float) (sizeRatio * getWidth() / 2);
        overlayPath.reset();
        // With even-odd filling, the circle lies inside the rectangle twice and is left unfilled,
        // which cuts the hole.
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        overlayPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.drawPath(overlayPath, overlayPaint);
        // Drawn after the overlay so the ring sits on top of the dimmed edge.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, outlinePaint);
    }
}
