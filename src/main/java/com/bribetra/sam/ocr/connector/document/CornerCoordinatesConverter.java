/*
 * Static helpers that convert between a flat array of eight ints, in x, y order, and a list of
 * four Points, keeping the corner order intact.
 */
package com.bribetra.sam.ocr.connector.document;

import java.util.ArrayList;
import java.util.List;

public class CornerCoordinatesConverter {

    private CornerCoordinatesConverter() {
    }

    /**
     * Pairs the coordinates in order, e.g. [10,20,30,40,50,60,70,80] becomes (10,20), (30,40),
     * (50,60), (70,80); any array length other than 8 is rejected.
     */
    static List<Point> convertToPoints(int[] sourceCornerCoordinates) {
        if (sourceCornerCoordinates == null) {
            throw new IllegalArgumentException("'sourceCornerCoordinates' must not be null");
        }

        if (sourceCornerCoordinates.length != 8) {
            throw new IllegalArgumentException("'sourceCornerCoordinates.size()' must be equal 8");
        }

        List<Point> result = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            int coordinateIndex = i * 2;
            result.add(Point.of(sourceCornerCoordinates[coordinateIndex], sourceCornerCoordinates[coordinateIndex + 1]));
        }

        return result;
    }

    /**
     * Inverse of convertToPoints: point i fills slots 2i and 2i+1, so the four points above give
     * back the same eight-element array.
     */
    static int[] convertToCoordinates(List<Point> sourceCornerPoints) {
        if (sourceCornerPoints == null) {
            throw new IllegalArgumentException("'sourceCornerPoints' must not be null");
        }

        if (sourceCornerPoints.size() != 4) {
            throw new IllegalArgumentException("'sourceCornerPoints.size()' must be equal 4");
        }

        final int[] result = new int[8];
        for (int i = 0; i < 4; i++) {
            int coordinateIndex = i * 2;
            result[coordinateIndex] = sourceCornerPoints.get(i).getX();
            result[coordinateIndex + 1] = sourceCornerPoints.get(i).getY();
        }
        return result;
    }
}
