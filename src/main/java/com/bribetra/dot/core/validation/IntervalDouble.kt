/*
 * Serializable pair of doubles. Construction throws IllegalArgumentException unless min is
 * strictly below max, so equal bounds or NaN fail.
 */
package com.bribetra.dot.core.validation

import java.io.Serializable

data class IntervalDouble(val min: Double, val max: Double) : Serializable {
  companion object {
    @JvmStatic
    fun of(min: Double, max: Double) = IntervalDouble(min, max)
  }

  init {
    require(min < max) { "'min' must be less than 'max'" }
  }
}
