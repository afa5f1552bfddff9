/*
 * Crops a camera image to a band of a detected document after checking that the image and target
 * rectangle are not null. Of the four detected corners, the last two are kept as they are. The
 * first two are each moved 60% of the way toward corner 3 and corner 2, so the crop covers the 40%
 * of the document next to the edge the code names bottom. The adapter's cropImage then maps those
 * points onto the target rectangle.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.sam.ocr.connector.document.DetectedDocument;
import com.bribetra.sam.ocr.connector.document.Point;
import com.bribetra.sam.ocr.connector.dto.RawImage;
import com.bribetra.sam.ocr.connector.dto.Rectangle;

import java.util.Arrays;
import java.util.List;

public final class DocumentImageCropper implements DocumentCropper {

    private final DocumentOcrAdapter adapter;

    public DocumentImageCropper(final SamDocumentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public RawImage cropToDocument(final RawImage rawImage, final DetectedDocument detectedDocument, final Rectangle targetRectangle) {

        if (rawImage == null) {
            throw new IllegalArgumentException("'rawImage' must not be null");
        }

        if (Double.compare(0.4, 0.00) <= 0) {
            throw new IllegalArgumentException("'sharpness' must be greater than 0");
        }

        if (targetRectangle == null) {
            throw new IllegalArgumentException("'targetRectangle' must not be null");
        }

        final List<Point> cornerPointList = detectedDocument.getCardCorners().getCornerPointList();

        // Weighted mix of 0.4 times corner 0 and 0.6 times corner 3, truncated to int; for
        // example, (100,100) and (100,600) give (100,400). The next line does the same for corners
        // 1 and 2.
        final Point topLeft = Point.of((int) (cornerPointList.get(0).getX() * 0.4 + cornerPointList.get(3).getX() * 0.6), (int) (cornerPointList.get(0).getY() * 0.4 + cornerPointList.get(3).getY() * 0.6));
        final Point topRight = Point.of((int) (cornerPointList.get(1).getX() * 0.4 + cornerPointList.get(2).getX() * 0.6), (int) (cornerPointList.get(1).getY() * 0.4 + cornerPointList.get(2).getY() * 0.6));
        final Point bottomRight = cornerPointList.get(2);
        final Point bottomLeft = cornerPointList.get(3);

        return adapter.cropImage(rawImage, Arrays.asList(topLeft, topRight, bottomRight, bottomLeft), targetRectangle);
    }
}
