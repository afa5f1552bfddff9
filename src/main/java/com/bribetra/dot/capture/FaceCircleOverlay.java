/*
 * Overlay layer that strokes an anti-aliased circle around a tracked point once a center has been
 * set.
 */
package com.bribetra.dot.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.bribetra.commons.geom.Point;
import com.bribetra.dot.face.R;

public final class FaceCircleOverlay extends FaceOverlayRenderer {
    private Point center;
    private int radius;
    private Paint paint = new Paint();

    public FaceCircleOverlay(Context context) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the stroke is 1.5 dp converted to pixels, e.g.
        // 3 px at density 2.0.
        float applyDimension = TypedValue.applyDimension(1, 1.5f, context.getResources().getDisplayMetrics());
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(ContextCompat.getColor(context, R.color.dot_face_auto_capture_tracking_circle_outline));
        this.paint.setStrokeWidth(applyDimension);
    }

    public final void setRadius(int i) {
        this.radius = i;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Nothing is drawn before setCenter is called, or after it is passed null.
        if (this.center != null) {
            // The drawn radius is twice the stored one, e.g. setRadius(40) draws an 80 px circle.
            canvas.drawCircle(this.center.getX(), this.center.getY(), this.radius * 2, this.paint);
        }
    }

    public final void setCenter(Point point) {
        this.center = point;
    }
}
