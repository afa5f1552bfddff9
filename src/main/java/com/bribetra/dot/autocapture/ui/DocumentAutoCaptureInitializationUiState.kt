/*
 * Holds the preview geometry that the analyzer publishes: the visible area, the placeholder, and
 * the placeholder relative to the visible area. equals, hashCode and toString are written by hand
 * over the three rectangles, which gives the class value equality, so a StateFlow holding it skips
 * emitting a layout equal to the current one.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.core.geometry.RectangleDouble

internal class DocumentAutoCaptureInitializationUiState(
  val visibleNormalizedRectangle: RectangleDouble,
  val placeholderNormalizedRectangle: RectangleDouble,
  val placeholderInVisibleRectangle: RectangleDouble
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DocumentAutoCaptureInitializationUiState) return false

    if (visibleNormalizedRectangle != other.visibleNormalizedRectangle) return false
    if (placeholderNormalizedRectangle != other.placeholderNormalizedRectangle) return false
    if (placeholderInVisibleRectangle != other.placeholderInVisibleRectangle) return false

    return true
  }

  /**
   * Combines the three rectangle hashes with multiplier 31, using the same fields as equals, so
   * equal states share a hash.
   */
  override fun hashCode(): Int {
    var result = visibleNormalizedRectangle.hashCode()
    result = 31 * result + placeholderNormalizedRectangle.hashCode()
    result = 31 * result + placeholderInVisibleRectangle.hashCode()
    return result
  }

  override fun toString(): String {
    return "DocumentAutoCaptureInitializationUiState(visibleNormalizedRectangle=$visibleNormalizedRectangle, placeholderNormalizedRectangle=$placeholderNormalizedRectangle, placeholderInVisibleRectangle=$placeholderInVisibleRectangle)"
  }
}
