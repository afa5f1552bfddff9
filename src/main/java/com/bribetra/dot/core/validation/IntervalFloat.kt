/*
 * Float interval with the same strict rule: of(1f, 1f) throws, because min must be less than max.
 */
package com.bribetra.dot.core.validation

import java.io.Serializable

data class IntervalFloat(val min: Float, val max: Float) : Serializable {
  companion object {
    @JvmStatic
    fun of(min: Float, max: Float) = IntervalFloat(min, max)
  }

  init {
    require(min < max) { "'min' must be less than 'max'" }
  }
}
