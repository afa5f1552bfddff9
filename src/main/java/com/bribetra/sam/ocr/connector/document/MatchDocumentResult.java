package com.bribetra.sam.ocr.connector.document;

import com.bribetra.sam.ocr.connector.dto.RawImage;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Immutable result of matching a probe image against a gallery of templates; every instance has
 * passed the checks in the constructor, so getters never return a null corner list or a score
 * outside 0..1.
 */
public final class MatchDocumentResult {

  private final int galleryTemplateIndex;

  private final List<Point> cornerPoints;

  private final double alignmentConfidence;

  private final double alignmentAspectRatio;

  private final double matchingScore;

  private final DebugInfo debugInfo;

  private MatchDocumentResult(
          final int galleryTemplateIndex,
          final List<Point> cornerPoints,
          final double alignmentConfidence,
          final double alignmentAspectRatio,
          final double matchingScore,
          final DebugInfo debugInfo
  ) {
    // Zero is allowed because the index points into the input gallery, whose first template is
    // index 0.
    if (galleryTemplateIndex < 0) {
      throw new IllegalArgumentException("'galleryTemplateIndex' must not be less than 0");
    }
    if (cornerPoints == null) {
      throw new IllegalArgumentException("'cornerPoints' must not be null");
    }
    // Exactly four corners are required, one per document corner; a list of 3 or 5 points is
    // rejected here rather than failing later in code that expects four.
    if (cornerPoints.size() != 4) {
      throw new IllegalArgumentException("'cornerPoints' must contain 4 points");
    }
    // Double.compare treats NaN as greater than every number, so a NaN confidence fails the upper
    // bound and is rejected; both 0.0 and 1.0 are accepted.
    if (Double.compare(alignmentConfidence, 0) < 0 || Double.compare(alignmentConfidence, 1) > 0) {
      throw new IllegalArgumentException("'alignmentConfidence' must be in the range 0.0..1.0");
    }
    if (Double.compare(matchingScore, 0) < 0 || Double.compare(matchingScore, 1) > 0) {
      throw new IllegalArgumentException("'matchingScore' must be in the range 0.0..1.0");
    }
    // The aspect ratio and debugInfo are stored without checks, so the ratio may be any value and
    // debugInfo may be null.
    this.galleryTemplateIndex = galleryTemplateIndex;
    // The wrapper blocks writes through this object, but later changes the caller makes to the
    // list it passed in still show through.
    this.cornerPoints = Collections.unmodifiableList(cornerPoints);
    this.alignmentConfidence = alignmentConfidence;
    this.alignmentAspectRatio = alignmentAspectRatio;
    this.matchingScore = matchingScore;
    this.debugInfo = debugInfo;
  }

  public int getGalleryTemplateIndex() {
    return galleryTemplateIndex;
  }

  public List<Point> getCornerPoints() {
    return cornerPoints;
  }

  public double getAlignmentConfidence() {
    return alignmentConfidence;
  }

  public double getAlignmentAspectRatio() {
    return alignmentAspectRatio;
  }

  public double getMatchingScore() {
    return matchingScore;
  }

  public DebugInfo getDebugInfo() {
    return debugInfo;
  }

  @Override
  public String toString() {
    // Reflection prints every field, including the debug images when debugInfo is set, so the
    // output can get long.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }

  /**
   * @param galleryTemplateIndex  Index of matching document in the input gallery. The ${galleryTemplateIndex} >= 0.
   * @param cornerPoints          Absolute positions of document corner points in the input image.
   * @param alignmentConfidence   Similarity of matching document to the input probe.
   * @param alignmentAspectRatio  Ratio of width and height of matching document.
   * @param matchingScore         Precise similarity of matching document to the input probe.
   * @param debugInfo             Additional image form the match document procedure useful for debugging
   */
  public static MatchDocumentResult of(final int galleryTemplateIndex,
                                       final List<Point> cornerPoints,
                                       final double alignmentConfidence,
                                       final double alignmentAspectRatio,
                                       final double matchingScore,
                                       final DebugInfo debugInfo) {
    return new MatchDocumentResult(
            galleryTemplateIndex,
            cornerPoints,
            alignmentConfidence,
            alignmentAspectRatio,
            matchingScore,
            debugInfo);
  }

  /**
   * DebugInfo contains intermediate results raw images from the match document processing steps.
   * <p>
   * These debug pictures can visualize important information for corrections.
   *
   */
  public static class DebugInfo {

    private final RawImage imageNormalizedForMatch;

    private final RawImage imageNormalizedForAlignment;

    private final List<Point> alignmentPoints;

    private DebugInfo(
            final RawImage imageNormalizedForMatch,
            final RawImage imageNormalizedForAlignment,
            final List<Point> alignmentPoints) {
      this.imageNormalizedForMatch = imageNormalizedForMatch;
      this.imageNormalizedForAlignment = imageNormalizedForAlignment;
      this.alignmentPoints = alignmentPoints;
    }

    /**
     * Creates a debug information container with raw images from search and alignment.
     *
     * @param imageNormalizedForMatch    Image normalized for the matching.
     * @param imageNormalizedForAlignment Image normalized for the alignment.
     * @param alignmentPoints Points detected during the alignment.
     * @return Full debug info with both of the raw images.
     */
    public static DebugInfo of(final RawImage imageNormalizedForMatch,
                               final RawImage imageNormalizedForAlignment,
                               final List<Point> alignmentPoints) {
      return new DebugInfo(imageNormalizedForMatch, imageNormalizedForAlignment, alignmentPoints);
    }

    public RawImage getImageNormalizedForMatch() {
      return imageNormalizedForMatch;
    }

    public RawImage getImageNormalizedForAlignment() {
      return imageNormalizedForAlignment;
    }

    public List<Point> getAlignmentPoints() {
      return alignmentPoints;
    }

    @Override
    public String toString() {
      return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
  }
}
