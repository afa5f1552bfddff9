/*
 * Draws the face auto-capture overlay: a dimmed full-canvas background and, once a radius is set,
 * a stroked circle centred on the canvas. State 100 switches the ring to the stay-still color and
 * a stroke 1.33 times the normal 3 dp width; any other state, or null, uses the default color.
 * After enableBackgroundCutOut, the background gets a hole over outerFrame, just inside the ring.
 * The setters only store values, and the next draw picks them up.
 */
package com.bribetra.dot.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.bribetra.dot.face.R;

public final class FaceAutoCaptureOverlay extends FaceOverlayRenderer {
    private Context context;
    private final float strokeWidth;
    private final float strokeWidthStayStill;
    private Paint paint;
    private Integer radius;

    private Integer state;
    private boolean cutOutEnabled;

    @Override // com.bribetra.dot.capture.FaceOverlayRenderer
    public void draw(final Canvas canvas) {
        if (this.radius != null) {
            // Holds the full canvas size, not its centre; the Rect below halves each sum and
            // difference, which centres the frame.
            final Point center = new Point(canvas.getWidth(), canvas.getHeight());
            // Equals four times the radius after truncation, and the frame below is this wide; for
            // example, radius 100 on a 1080x1920 canvas gives the frame (340,760)-(740,1160).
            final int diameter = (int) (this.radius * 2.0f) * 2;
            final Rect outerFrame = new Rect((center.x - diameter) / 2, (center.y - diameter) / 2, (center.x + diameter) / 2, (center.y + diameter) / 2);
            int finalStrokeWidth = Math.round(strokeWidth / 4);

            // Grows the frame by a quarter of the stroke on every side; with a 9 px stroke that is
            // 2 px, so the ring is drawn with radius 202 around the same centre.
            final Rect innerFrame = new Rect(outerFrame.left - finalStrokeWidth, outerFrame.top - finalStrokeWidth, outerFrame.right + finalStrokeWidth, outerFrame.bottom + finalStrokeWidth);
            drawBackground(canvas, outerFrame, cutOutEnabled);

            int color;
            float strokeWidth;
            if (state != null && state.equals(100)) {
                color = R.color.dot_face_auto_capture_circle_outline_stay_still;
                strokeWidth = strokeWidthStayStill;
            } else {
                color = R.color.dot_face_auto_capture_circle_outline;
                strokeWidth = this.strokeWidth;
            }

            final int selectedColor = ContextCompat.getColor(context, color);
            paint = new Paint();
            paint.setColor(selectedColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(innerFrame.centerX(), innerFrame.centerY(), innerFrame.width() / 2, paint);
        } else {
            drawBackground(canvas, null, false);
        }
    }

    public FaceAutoCaptureOverlay(Context context) {
        this.context = context;
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, this.context.getResources().getDisplayMetrics());
        this.strokeWidthStayStill = this.strokeWidth * 1.33f;
    }

    private void drawBackground(Canvas canvas, Rect outerFrame, boolean cutOutEnabled) {
        Paint paintBackground = new Paint();
        paintBackground.setColor(ContextCompat.getColor(context, R.color.dot_face_auto_capture_background_overlay));
        paintBackground.setFlags(Paint.ANTI_ALIAS_FLAG);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, canvas.getWidth(), canvas.getHeight(), Path.Direction.CW);

        // Only the radius branch passes true, so outerFrame is non-null here; EVEN_ODD makes the
        // circle a hole in the rectangle.
        if (cutOutEnabled) path.addCircle(outerFrame.centerX(), outerFrame.centerY(), outerFrame.width() / 2, Path.Direction.CW);

        canvas.drawPath(path, paintBackground);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void enableBackgroundCutOut() {
        this.cutOutEnabled = true;
    }
}
