/*
 * Converts four pixel-coordinate OCR points into Corners, dividing each x by the image width and
 * each y by the image height and keeping list order; for example, (540,960) in a 1080x1920 image
 * becomes (0.5,0.5). Only the first four points are read, and a shorter list fails in List.get.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.core.geometry.PointDouble;
import com.bribetra.dot.document.image.Corners;
import com.bribetra.dot.image.ImageSize;
import com.bribetra.sam.ocr.connector.document.Point;

import java.util.List;

public final class CornersConverter {

    public static Corners toCorners(List<Point> points, ImageSize imageSize) {
        return new Corners(
                PointDouble.of(((double) points.get(0).getX()) / imageSize.getWidth(), ((double) points.get(0).getY()) / imageSize.getHeight()),
                PointDouble.of(((double) points.get(1).getX()) / imageSize.getWidth(), ((double) points.get(1).getY()) / imageSize.getHeight()),
                PointDouble.of(((double) points.get(2).getX()) / imageSize.getWidth(), ((double) points.get(2).getY()) / imageSize.getHeight()),
                PointDouble.of(((double) points.get(3).getX()) / imageSize.getWidth(), ((double) points.get(3).getY()) / imageSize.getHeight())
        );
    }
}
