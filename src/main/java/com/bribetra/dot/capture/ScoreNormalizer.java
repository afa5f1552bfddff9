/*
 * Static helpers that map face-capture measurements onto a 0 to 1 scale through one linear
 * rescale-and-clamp routine.
 */
package com.bribetra.dot.capture;

import com.bribetra.commons.geom.Point;
import com.bribetra.dot.image.ImageSize;

public final class ScoreNormalizer {

    /**
     * Measures the distance from displayCenter to the box centre at (w/2, h/2), truncated to int,
     * on a 0 to w/2 scale; for example, a 200x200 box and display centre (150,100) give 50/100 =
     * 0.5.
     */
    public static double normalizeDistanceFromCenter(Point displayCenter, ImageSize faceBoundingBox) {
        int maxDistance = (int) displayCenter.getDistanceTo(new Point(faceBoundingBox.getWidth() / 2, faceBoundingBox.getHeight() / 2));
        return normalizeBetween(maxDistance, 0, faceBoundingBox.getWidth() / 2, 0.0d, 1.0d).doubleValue();
    }

    /**
     * Rescales progress over 0.2 to 0.8 and quality over 0.1 to 0.9, then averages them; progress
     * 0.5 and quality 0.9 give (0.5 + 1)/2 = 0.75.
     */
    public static double normalizeCombinedScore(double progress, double quality) {
        double normalizedProgress = normalizeBetween(progress, 0.2d, 0.8d, 0.0d, 1.0d).doubleValue();
        double normalizedQuality = normalizeBetween(quality, 0.1d, 0.9d, 0.0d, 1.0d).doubleValue();
        return (normalizedProgress + normalizedQuality) / 2.0d;
    }

    /**
     * 0.5 when the eye distance equals the target, towards 1 as the face gets smaller (too far)
     * and towards 0 as it gets larger (too close); 0 and 2 targets are the ends of the scale.
     */
    public static double normalizeEyeDistance(int eyeDistance, int targetEyeDistance) {
        // For example, target 100 and eye distance 50 give the value 50 on the -100 to 100 scale,
        // which is 0.75.
        return normalizeBetween(targetEyeDistance - eyeDistance, -targetEyeDistance, targetEyeDistance, 0.0d, 1.0d).doubleValue();
    }

    /**
     * Computes (value - lower)/(upper - lower) and clamps it to the given bounds; a null bound
     * leaves that side unclamped.
     */
    private static Double normalizeBetween(double valueToNormalize, double valueLower, double valueUpper, Double newNormalizedMin, Double newNormalizedMax) {
        double delta = valueToNormalize;
        Double ratio = (delta - valueLower) / (valueUpper - valueLower);
        if (newNormalizedMin != null && ratio.doubleValue() < newNormalizedMin.doubleValue()) {
            ratio = newNormalizedMin;
        } else if (newNormalizedMax != null && ratio.doubleValue() > newNormalizedMax.doubleValue()) {
            ratio = newNormalizedMax;
        }
        return ratio;
    }

    public static double normalizeVerticalPosition(int roll, int height) {
        double lowestRoll = height / 2.0d;
        double highestRoll = -lowestRoll;
        // Maps height minus roll over -h/2 to h/2; with height 100, roll 100 gives 0.5 and roll
        // 150 or more gives 0.
        return normalizeBetween(height - roll, highestRoll, lowestRoll, 0.0d, 1.0d).doubleValue();
    }
}
