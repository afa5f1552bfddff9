/*
 * Two validation levels, STANDARD and STRICT, with no behavior of their own.
 */
package com.bribetra.dot.document.autocapture

enum class ValidationMode {

  STANDARD,
  STRICT

}
