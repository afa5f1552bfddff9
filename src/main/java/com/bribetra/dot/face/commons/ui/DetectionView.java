/*
 * Draws an outline circle for the tracked face. refresh stores the centre and size and requests a
 * redraw, and onDraw converts them to pixels of the current view size.
 */
package com.bribetra.dot.face.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bribetra.dot.core.geometry.PointDouble;
import com.bribetra.dot.face.R;

/**
 * Marks the detected face with a circle: its centre is given relative to the view (0..1 on each
 * axis) and its diameter as a part of the view's width.
 */
public final class DetectionView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Null until the first refresh, and nothing is drawn while it is null.
     */
    private PointDouble center;

    private double sizeRatio;

    public DetectionView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, context.getResources().getDisplayMetrics()));
        paint.setColor(ContextCompat.getColor(context, R.color.dot_face_auto_capture_tracking_circle_outline));
    }

    public void refresh(PointDouble center, double sizeRatio) {
        this.center = center;
        this.sizeRatio = sizeRatio;
        // invalidate makes onDraw run again with the new values.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (center != null) {
            // x scales by the width, y by the height, and the radius by the width alone. A
            // 1000×2000 view with centre (0.5, 0.25) and ratio 0.3 gets a circle at (500, 500)
            // with radius 150.
            canvas.drawCircle((float) (center.getX() * getWidth()), (float) (center.getY() * getHeight()), (float) (sizeRatio * getWidth() / 2), paint);
        }
    }
}
