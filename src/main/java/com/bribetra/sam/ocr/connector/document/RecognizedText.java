/*
 * Pairs recognized text lines with one confidence for the whole text; the static factory is the
 * only way in, and the private constructor rejects a null list or a confidence outside 0..1 before
 * setting fields.
 */
package com.bribetra.sam.ocr.connector.document;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class RecognizedText {

  private final List<TextLine> textLines;

  private final double confidence;

  private RecognizedText(List<TextLine> textLines, double confidence) {
    if (textLines == null) {
      throw new IllegalArgumentException("'textLines' must not be null");
    }
    // Double.compare ranks NaN above 1 and -0.0 below 0, so both are rejected as well as values
    // outside 0..1.
    if (Double.compare(confidence, 0) < 0 || Double.compare(confidence, 1) > 0) {
      throw new IllegalArgumentException("'confidence' must be in the range 0.0..1.0");
    }

    this.textLines = textLines;
    this.confidence = confidence;
  }

  public List<TextLine> getTextLines() {
    return textLines;
  }

  public double getConfidence() {
    return confidence;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }

  /**
   * @param textLines Result text lines.
   * @param confidence Confidence value of all the text.
   */
  public static RecognizedText of(final List<TextLine> textLines, final double confidence){
    return new RecognizedText(textLines, confidence);
  }
}
