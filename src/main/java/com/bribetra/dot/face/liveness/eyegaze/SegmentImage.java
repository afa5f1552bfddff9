/*
 * Immutable single-field wrapper around one BGR raw image delivered with a finished liveness
 * result, made only through of.
 */
package com.bribetra.dot.face.liveness.eyegaze;

import com.bribetra.dot.image.BgrRawImage;

public final class SegmentImage {

  private final BgrRawImage image;

  private SegmentImage(final BgrRawImage image) {
    this.image = image;
  }

  public static SegmentImage of(final BgrRawImage image) {
    return new SegmentImage(image);
  }

  public BgrRawImage getImage() {
    return image;
  }
}
