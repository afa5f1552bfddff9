/*
 * Holds an authenticity confidence for a text box and the partial confidences behind it, each
 * checked to lie in 0..1 or to be exactly -1. The stored list is an unmodifiable view of the
 * caller's list.
 */
package com.bribetra.sam.ocr.connector.document;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class TextBoxCheckAuthenticityResult {

  private final double confidence;

  private final List<Double> partialConfidences;

  private TextBoxCheckAuthenticityResult(
          final double confidence,
          final List<Double> partialConfidences) {

    // Exactly -1 is let through as a distinct value; for example -1.0 passes while -0.5 and 1.2
    // throw. Double.compare ranks NaN above 1 and -0.0 below 0, so both throw too.
    if ((Double.compare(confidence, 0) < 0 && Double.compare(confidence, -1) != 0) || Double.compare(confidence, 1) > 0) {
      throw new IllegalArgumentException("'confidence' must be in the range 0.0..1.0 or it's -1");
    }
    // Each partial value goes through the same check, and the first bad one stops construction; an
    // empty list passes.
    for (Double partialConfidence: partialConfidences){
      if ((Double.compare(partialConfidence, 0) < 0 && Double.compare(partialConfidence, -1) != 0 )|| Double.compare(partialConfidence, 1) > 0) {
        throw new IllegalArgumentException("'partialConfidence' must be in the range 0.0..1.0 or it's -1");
      }
    }

    this.confidence = confidence;
    this.partialConfidences = Collections.unmodifiableList(partialConfidences);
  }

  /**
   * @param confidence Result holding whether text is original or tampered with (forged or concealed).
   * @param partialConfidences  Confidences holding the probability of the text bounding box being original or tampered with (forged or concealed).
   */
  public static TextBoxCheckAuthenticityResult of(final double confidence,
                                                  final List<Double> partialConfidences){
    return new TextBoxCheckAuthenticityResult(confidence, partialConfidences);
  }

  public double getConfidence() {
    return confidence;
  }

  public List<Double> getPartialConfidences() {
    return partialConfidences;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }
}
