/*
 * Holds the five quality limits for document auto capture, along with a nested builder that fills
 * them in. Each setter first passes its value to the matching validator's check and only then
 * stores it. A field that was never set stays null until build swaps in its default. The builder
 * is generic over a parent builder: end builds the thresholds, hands them to the parent through
 * the consumer, and returns the parent so chained calls continue there.
 */
package com.bribetra.dot.document.autocapture

import androidx.core.util.Consumer
import com.bribetra.dot.core.validation.IntervalDouble
import com.bribetra.dot.document.autocapture.evaluate.BrightnessTooHighValidator
import com.bribetra.dot.document.autocapture.evaluate.BrightnessTooLowValidator
import com.bribetra.dot.document.autocapture.evaluate.DocumentNotDetectedValidator
import com.bribetra.dot.document.autocapture.evaluate.HotspotsScoreTooHighValidator
import com.bribetra.dot.document.autocapture.evaluate.SharpnessTooLowValidator
import com.bribetra.dot.document.autocapture.evaluate.SizeTooSmallValidator
import java.io.Serializable

data class QualityAttributeThresholds(
  val minConfidence: Double,
  val minSize: Double,
  val minSharpness: Double,
  val brightnessInterval: IntervalDouble,
  val maxHotspotsScore: Double
) : Serializable {

  class Builder<PARENT> internal constructor(
    private val parentBuilder: PARENT, private val parentBuilderSetter: Consumer<QualityAttributeThresholds>
  ) {

    companion object {
      private const val DEFAULT_MIN_CONFIDENCE = 0.90
      private const val DEFAULT_MIN_SIZE = 0.43
      private const val DEFAULT_MIN_SHARPNESS = 0.65
      private val DEFAULT_BRIGHTNESS_INTERVAL = IntervalDouble.of(0.25, 0.90)
      private const val DEFAULT_MAX_HOTSPOTS_SCORE = 0.008
    }

    /**
     * Null means the caller never set the value, so build falls back to the default and every
     * setter is optional.
     */
    private var minConfidence: Double? = null
    private var minSize: Double? = null
    private var minSharpness: Double? = null
    private var brightnessInterval: IntervalDouble? = null
    private var maxHotspotsScore: Double? = null

    fun minConfidence(minConfidence: Double) = apply {
      DocumentNotDetectedValidator.validateMinConfidenceThreshold(minConfidence)
      this.minConfidence = minConfidence
    }

    fun minSize(minSize: Double) = apply {
      SizeTooSmallValidator.validateMinEdgeLengthToImageShorterSideRatioThreshold(minSize)
      this.minSize = minSize
    }

    fun minSharpness(minSharpness: Double) = apply {
      SharpnessTooLowValidator.validateThreshold(minSharpness)
      this.minSharpness = minSharpness
    }

    /**
     * The lower bound goes to the too-low brightness check and the upper bound to the too-high
     * one.
     */
    fun brightnessInterval(brightnessInterval: IntervalDouble) = apply {
      BrightnessTooLowValidator.validateThreshold(brightnessInterval.min)
      BrightnessTooHighValidator.validateThreshold(brightnessInterval.max)
      this.brightnessInterval = brightnessInterval
    }

    fun maxHotspotsScore(maxHotspotsScore: Double) = apply {
      HotspotsScoreTooHighValidator.validateThreshold(maxHotspotsScore)
      this.maxHotspotsScore = maxHotspotsScore
    }

    fun end(): PARENT {
      parentBuilderSetter.accept(build())
      return parentBuilder
    }

    /**
     * For example, a builder with only minSharpness(0.8) set yields confidence 0.90, size 0.43,
     * sharpness 0.8, brightness 0.25 to 0.90 and hotspots 0.008.
     */
    internal fun build() = QualityAttributeThresholds(
      minConfidence = minConfidence ?: DEFAULT_MIN_CONFIDENCE,
      minSize = minSize ?: DEFAULT_MIN_SIZE,
      minSharpness = minSharpness ?: DEFAULT_MIN_SHARPNESS,
      brightnessInterval = brightnessInterval ?: DEFAULT_BRIGHTNESS_INTERVAL,
      maxHotspotsScore = maxHotspotsScore ?: DEFAULT_MAX_HOTSPOTS_SCORE
    )

  }

}
