/*
 * Scores how far a detected quadrilateral strays from a reference rectangle, with lower meaning
 * closer; the score is zero when all four corners sit exactly on the rectangle's corners.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.core.geometry.RectangleDouble;
import com.bribetra.dot.document.image.Corners;

public final class CornerPenaltyCalculator implements CornersMetric {

    private final RectangleDouble rectangle;

    public CornerPenaltyCalculator(RectangleDouble rectangle) {
        this.rectangle = rectangle;
    }

    // Distances pointing out of the rectangle are penalized ten times more
    private static double moveCorner(double distance) {
        return Math.abs(distance) * (distance < 0 ? 10.0 : 1.0);
    }

    @Override
    public final double measure(Corners corners) {
        // Three weighted terms, all divided by 16. The first is twice the skew: the x gaps between
        // the left and right corner pairs, plus the y gaps between the top and bottom pairs. The
        // second is half the horizontal offsets from the left and right edges. The third is the
        // vertical offsets at full weight. Example: only the top-left corner lies 0.01 left of the
        // edge, so skew adds 0.02, moveCorner(-0.01) gives 0.1 (halved to 0.05), and the score is
        // 0.07/16 ≈ 0.0044.
        return (2.0
                * (Math.abs(corners.getTopLeft().getX() - corners.getBottomLeft().getX()) + Math.abs(corners.getTopRight().getX() - corners.getBottomRight().getX()) + Math.abs(corners.getTopLeft().getY() - corners.getTopRight().getY()) + Math.abs(corners.getBottomLeft().getY() - corners.getBottomRight().getY())) + 0.5
                * (moveCorner(corners.getTopLeft().getX() - rectangle.getLeft()) + moveCorner(corners.getBottomLeft().getX() - rectangle.getLeft()) + moveCorner(rectangle.getRight() - corners.getTopRight().getX()) + moveCorner(rectangle.getRight() - corners.getBottomRight().getX()))
                + (moveCorner(corners.getTopLeft().getY() - rectangle.getTop()) + moveCorner(corners.getTopRight().getY() - rectangle.getTop()) + moveCorner(rectangle.getBottom() - corners.getBottomLeft().getY()) + moveCorner(rectangle.getBottom() - corners.getBottomRight().getY()))) / 16.0;
    }

}
