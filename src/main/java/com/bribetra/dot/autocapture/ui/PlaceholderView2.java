/*
 * Android view that covers the screen outside a centered placeholder with an overlay colour and
 * draws four corner brackets on the placeholder's edges. Only the width and height fractions of
 * the normalized rectangle matter, because the view always centers it. All geometry is rebuilt
 * into two reusable paths when the size changes, and onDraw only paints those paths. highlight and
 * unhighlight change the colour and stroke width of the shared corner paint and request a redraw,
 * so they can be called repeatedly without allocating.
 */
package com.bribetra.dot.autocapture.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bribetra.dot.core.geometry.RectangleDouble;
import com.bribetra.dot.ui.R;

public final class PlaceholderView2 extends View {

    /**
     * Only its width and height fractions are read; its position is ignored because the inner
     * rectangle is always centered.
     */
    private final RectangleDouble normalizedRectangle;

    /**
     * Color of corners in regular state
     */
    private final int placeholderColor;

    /**
     * Color of corners in highlighted state
     */
    private final int candidateColor;

    /**
     * Stroke width used when drawing narrow lines.
     */
    private final float strokeWidth;

    /**
     * Stroke width used when drawing wide lines in highlighted state.
     */
    private final float highlightStrokeWidth;

    /**
     * The corner radius in pixels
     */
    private final float cornerRadius;

    /**
     * Four L-shaped brackets, rebuilt in onSizeChanged.
     */
    private final Path cornerPath;

    private final Paint cornerPaint;

    /**
     * Full-view rectangle with the rounded placeholder cut out of it.
     */
    private final Path overlayPath;

    private final Paint overlayPaint;

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: a width fraction of 0.8 on a 1000-pixel-wide view gives 800 pixels, so the
        // inner rectangle spans from 100 to 900 horizontally.
        float widthInner = (float) (normalizedRectangle.calculateWidth() * getWidth());
        float heightInner = (float) (normalizedRectangle.calculateHeight() * getHeight());
        float left1 = ((float) w - widthInner) / 2.0F;
        float top1 = ((float) h - heightInner) / 2.0F;
        float right1 = ((float) w + widthInner) / 2.0F;
        float bottom1 = ((float) h + heightInner) / 2.0F;
        RectF rectInner = new RectF(left1, top1, right1, bottom1);


        // Reset first, or each resize would append new brackets to the old ones.
        this.cornerPath.reset();
        // Arm length is 24% of the inner height for every arm, including those along the width; a
        // 500-pixel-tall rectangle gets 120-pixel arms.
        float cornerSize = rectInner.height() * 0.24F;
        float left = rectInner.left;
        float top = rectInner.top;
        // Each bracket starts a separate subpath at the tip of one arm, runs to the corner and out
        // along the other arm, so the path effect rounds only the corner vertex.
        this.cornerPath.moveTo(left, top + cornerSize);
        this.cornerPath.lineTo(left, top);
        this.cornerPath.lineTo(left + cornerSize, top);
        float right = rectInner.right;
        float top2 = rectInner.top;
        this.cornerPath.moveTo(right - cornerSize, top2);
        this.cornerPath.lineTo(right, top2);
        this.cornerPath.lineTo(right, top2 + cornerSize);
        float right2 = rectInner.right;
        float bottom = rectInner.bottom;
        this.cornerPath.moveTo(right2, bottom - cornerSize);
        this.cornerPath.lineTo(right2, bottom);
        this.cornerPath.lineTo(right2 - cornerSize, bottom);
        float left2 = rectInner.left;
        float bottom2 = rectInner.bottom;
        this.cornerPath.moveTo(left2 + cornerSize, bottom2);
        this.cornerPath.lineTo(left2, bottom2);
        this.cornerPath.lineTo(left2, bottom2 - cornerSize);


        this.overlayPath.reset();
        float width = (float) this.getWidth();
        float height = (float) this.getHeight();
        // Clockwise outer rectangle and counter-clockwise inner rounded rectangle: under the
        // default non-zero winding fill their windings cancel inside the placeholder, leaving it
        // unpainted.
        this.overlayPath.addRect(0.0F, 0.0F, width, height, Path.Direction.CW);
        this.overlayPath.addRoundRect(rectInner, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);
    }

    public PlaceholderView2(Context context, RectangleDouble normalizedRectangle) {
        super(context);

        // onSizeChanged dereferences the rectangle, so null is refused at construction.
        if (normalizedRectangle == null) {
            throw new IllegalArgumentException("'normalizedRectangle' must not be null");
        }

        this.normalizedRectangle = normalizedRectangle;

        this.placeholderColor = ContextCompat.getColor(this.getContext(), R.color.dot_placeholder);
        this.candidateColor = ContextCompat.getColor(this.getContext(), R.color.dot_placeholder_candidate_selection);

        // 3 dp converted to pixels with the device density; the highlighted width is a third
        // thicker.
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, this.getResources().getDisplayMetrics());
        this.highlightStrokeWidth = this.strokeWidth * 1.33F;
        // 24 dp radius used both for the overlay cutout and for rounding the bracket corners.
        this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24F, this.getResources().getDisplayMetrics());

        this.cornerPath = new Path();
        // Must come after the colour, width and radius fields are set, because createCornerPaint
        // reads them.
        this.cornerPaint = this.createCornerPaint();

        this.overlayPath = new Path();
        this.overlayPaint = this.createOverlayPaint();
    }


    private Paint createOverlayPaint() {
        int overlayColor = ContextCompat.getColor(this.getContext(), R.color.dot_placeholder_overlay);
        Paint paint = new Paint();
        paint.setColor(overlayColor);
        return paint;
    }

    private Paint createCornerPaint() {
        // Uses the same radius as the overlay cutout's rounded corners.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(this.cornerRadius);
        Paint paint = new Paint();
        paint.setColor(this.placeholderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setPathEffect(cornerPathEffect);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        return paint;
    }

    /**
     * Mutates the shared paint; invalidate makes the change appear at the next draw.
     */
    public final void highlight() {
        this.cornerPaint.setColor(this.candidateColor);
        this.cornerPaint.setStrokeWidth(this.highlightStrokeWidth);
        this.invalidate();
    }

    public final void unhighlight() {
        this.cornerPaint.setColor(this.placeholderColor);
        this.cornerPaint.setStrokeWidth(this.strokeWidth);
        this.invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Overlay first so the brackets paint on top of it.
        canvas.drawPath(this.overlayPath, this.overlayPaint);
        canvas.drawPath(this.cornerPath, this.cornerPaint);
    }
}
