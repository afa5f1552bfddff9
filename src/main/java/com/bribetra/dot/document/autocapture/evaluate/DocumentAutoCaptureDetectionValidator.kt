/*
 * Defines the contract for frame checks: an identifier, the identifiers of other checks, and a
 * boolean validate.
 */
package com.bribetra.dot.document.autocapture.evaluate

interface DocumentAutoCaptureDetectionValidator {

  val identifier: String

  val dependencyIdentifiers: Set<String>

  fun validate(documentAutoCaptureFrameParameters: DocumentAutoCaptureFrameParameters): Boolean
}
