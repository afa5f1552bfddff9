package com.bribetra.sam.ocr.connector.document;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Recognized line: value and coordinate list must be non-null and confidence within 0..1; an empty
 * string or an empty coordinate list is allowed.
 */
public final class TextLine {

  private final String value;

  private final double confidence;

  private final double resizeFactor;

  private final List<Point> charactersCoordinates;

  private TextLine(
          final String value,
          final double confidence,
          final double resizeFactor,
          final List<Point> charactersCoordinates) {
    if (value == null) {
      throw new IllegalArgumentException("'value' must not be null");
    }
    if (charactersCoordinates == null) {
      throw new IllegalArgumentException("'charactersCoordinates' must not be null");
    }
    if (Double.compare(confidence, 0) < 0 || Double.compare(confidence, 1) > 0) {
      throw new IllegalArgumentException("'confidence' must be in the range 0.0..1.0");
    }

    this.value = value;
    this.confidence = confidence;
    // The resize factor is not validated, so zero or negative values pass.
    this.resizeFactor = resizeFactor;
    // The list is stored without a read-only wrapper, unlike the corner points in
    // MatchDocumentResult, so callers can still change it.
    this.charactersCoordinates = charactersCoordinates;
  }

  public String getValue() {
    return value;
  }

  public double getConfidence() {
    return confidence;
  }

  /**
   * Scale of the resizing applied to the text image.
   */
  public double getResizeFactor() {
    return resizeFactor;
  }

  /**
   * Absolute coordinates of characters in the input image.
   */
  public List<Point> getCharactersCoordinates() {
    return charactersCoordinates;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }

  /**
   * @param value Recognized text.
   * @param confidence  Confidence value of the recognized text.
   * @param resizeFactor Scale of the applied resizing.
   * @param charactersCoordinates  Coordinates of each found character.
   * @return each text line with recognized value, confidence, and resize factor applied to recognition and characters coordinates.
   */
  public static TextLine of(final String value,
                            final double confidence,
                            final double resizeFactor,
                            final List<Point> charactersCoordinates) {
    return new TextLine(value, confidence, resizeFactor, charactersCoordinates);
  }
}
