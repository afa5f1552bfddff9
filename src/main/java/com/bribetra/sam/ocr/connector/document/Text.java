package com.bribetra.sam.ocr.connector.document;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Only roi is checked; scale, maxRow, the two model indices and properties are passed on as they
 * are, and properties may be null.
 */
public final class Text {

  private final Roi roi;

  private final double scale;

  private final int maxRow;

  private final String properties;

  /**
   * These indices are used as given: negative values are not rejected here.
   */
  private final int featureModelIndex;

  private final int sequencerModelIndex;

  private Text(
          final Roi roi,
          final double scale,
          final int maxRow,
          final int featureModelIndex,
          final int sequencerModelIndex,
          final String properties
  ) {
    // Roi is the only field whose null value is rejected when the object is created.
    if (roi == null) {
      throw new IllegalArgumentException("'roi' must not be null");
    }

    this.roi = roi;
    this.scale = scale;
    this.maxRow = maxRow;
    this.properties = properties;
    this.featureModelIndex = featureModelIndex;
    this.sequencerModelIndex = sequencerModelIndex;
  }

  public Roi getRoi() {
    return roi;
  }

  public double getScale() {
    return scale;
  }

  public String getProperties() {
    return properties;
  }

  public int getFeatureModelIndex() {
    return featureModelIndex;
  }

  public int getSequencerModelIndex() {
    return sequencerModelIndex;
  }

  public int getMaxRow() {
    return maxRow;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }

  /**
   * @param roi Region of interest.
   * @param scale Amount of image scaling depending on height.
   * @param maxRow Maximum number of text row.
   * @param featureModelIndex A text recognition model index.
   * @param sequencerModelIndex A text sequencer model index.
   * @param properties  E.g. {"minimalHeight": 7, "enableSpacePreprocessing": true}.<br/>
   *                    <b>minimalHeight</b>– By choosing fitting value, user can adjust result rectangle around recognized text.<br/>
   *                    <b>enableSpacePreprocessing</b> - selects a different preprocessing of the text.
   */
  public static Text of(final Roi roi,
                        final double scale,
                        final int maxRow,
                        final int featureModelIndex,
                        final int sequencerModelIndex,
                        final String properties) {
    return new Text(roi, scale, maxRow, featureModelIndex, sequencerModelIndex, properties);
  }
}
