/*
 * Float counterpart: throws IllegalArgumentException for values outside [min, max], NaN included.
 */
package com.bribetra.dot.core.validation

internal fun requireInterval(value: Float, interval: IntervalFloat) {
  require(value in (interval.min..interval.max)) {
    "'value' must be in interval [${interval.min}, ${interval.max}]"
  }
}
