/*
 * Builds a list of timed segments whose corners are drawn one at a time, each excluding the
 * corners of the two segments just before it, and gives every segment the same duration.
 */
package com.bribetra.dot.face.liveness.eyegaze;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Generates random segments ensuring that the next segment's target position isn't the same as the previous two segments.
 */
public final class RandomSegmentsGenerator implements SegmentsGenerator {

  private final Random random = new SecureRandom();

  /**
   * Returns the last corner and then the one before it; a list with fewer than two corners yields
   * fewer, so the first two picks face fewer exclusions.
   */
  private List<Segment.Corner> findLastTwoCorners(final List<Segment.Corner> corners) {
    final List<Segment.Corner> filteredCorners = new ArrayList<>();
    if (corners.size() >= 1) {
      filteredCorners.add(corners.get(corners.size() - 1));
    }
    if (corners.size() >= 2) {
      filteredCorners.add(corners.get(corners.size() - 2));
    }
    return filteredCorners;
  }

  private Segment.Corner generateRandomCorner(final List<Segment.Corner> previousCorners, final Random random) {
    final List<Segment.Corner> availableCorners = resolveAvailableCorners(previousCorners);
    // Needs at least one corner left after exclusion; with none, nextInt(0) throws
    // IllegalArgumentException.
    return availableCorners.get(random.nextInt(availableCorners.size()));
  }

  private List<Segment.Corner> generateRandomCorners(final int count) {
    final List<Segment.Corner> corners = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      final List<Segment.Corner> previousCorners = findLastTwoCorners(corners);
      final Segment.Corner newCorner = generateRandomCorner(previousCorners, random);
      corners.add(newCorner);
    }
    return corners;
  }

  private List<Segment> mapCornersToSegments(final List<Segment.Corner> corners, final int millis) {
    final List<Segment> segments = new ArrayList<>();
    for (Segment.Corner corner : corners) {
      segments.add(Segment.of(corner, millis));
    }
    return segments;
  }

  /**
   * Keeps the Corner.values() order, so each remaining corner is equally likely at the random
   * index.
   */
  private List<Segment.Corner> resolveAvailableCorners(final List<Segment.Corner> filterByTheseCorners) {
    final List<Segment.Corner> availableCorners = new ArrayList<>();
    for (Segment.Corner corner : Segment.Corner.values()) {
      if (filterByTheseCorners.contains(corner)) {
        continue;
      }
      availableCorners.add(corner);
    }
    return availableCorners;
  }

  @Override
  public List<Segment> generate(int segmentCount, int durationMillis) {
    return mapCornersToSegments(generateRandomCorners(segmentCount), durationMillis);
  }
}
