/*
 * Turns normalized document corners into pixel points for the OCR connector by scaling each
 * coordinate by the image size; null corners give a null list instead of an exception.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.core.geometry.PointDouble;
import com.bribetra.dot.document.image.Corners;
import com.bribetra.dot.image.ImageSize;
import com.bribetra.sam.ocr.connector.document.Point;

import java.util.Arrays;
import java.util.List;

public final class CornerPointConverter {

    private static Point toPoint(PointDouble pointDouble, ImageSize imageSize) {
        if (pointDouble == null) {
            return null;
        }

        // Coordinates are fractions of the image size; for example, x 0.25 on a 1920-pixel-wide
        // image rounds to pixel 480.
        int x = (int) Math.round(pointDouble.getX() * imageSize.getWidth());
        int y = (int) Math.round(pointDouble.getY() * imageSize.getHeight());

        return Point.of(x, y);
    }

    public static List<Point> toPoints(Corners corners, ImageSize imageSize) {
        if (corners == null) {
            return null;
        }

        // Clockwise from top-left; a null corner becomes a null element of this fixed-size list.
        return Arrays.asList(
                toPoint(corners.getTopLeft(), imageSize),
                toPoint(corners.getTopRight(), imageSize),
                toPoint(corners.getBottomRight(), imageSize),
                toPoint(corners.getBottomLeft(), imageSize)
        );
    }

}
