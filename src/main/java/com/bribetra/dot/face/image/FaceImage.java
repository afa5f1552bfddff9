/*
 * Immutable holder that pairs a BGR raw image with the smallest and largest face edge, in pixels,
 * to accept on it; instances are made only through the static factory.
 */
package com.bribetra.dot.face.image;

import com.bribetra.dot.image.BgrRawImage;

public final class FaceImage {

  private final BgrRawImage image;

  private final int minFaceSizePixels;

  private final int maxFaceSizePixels;

  private FaceImage(final BgrRawImage image, final int minFaceSizePixels, final int maxFaceSizePixels) {
    this.image = image;
    this.minFaceSizePixels = minFaceSizePixels;
    this.maxFaceSizePixels = maxFaceSizePixels;
  }

  /**
   * Performs no checks; FaceImageFactory.create validates the ratios and derives both pixel sizes
   * before calling this.
   */
  public static FaceImage of(final BgrRawImage image, final int minFaceSizePixels, final int maxFaceSizePixels) {
    return new FaceImage(image, minFaceSizePixels, maxFaceSizePixels);
  }

  public BgrRawImage getImage() {
    return image;
  }

  public int getMaxFaceSizePixels() {
    return maxFaceSizePixels;
  }

  public int getMinFaceSizePixels() {
    return minFaceSizePixels;
  }
}
