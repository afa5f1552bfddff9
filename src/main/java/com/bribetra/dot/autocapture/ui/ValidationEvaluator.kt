/*
 * Contract for checking a whole validator list, reporting a failing identifier, if any, and a set
 * of missing identifiers.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.autocapture.evaluate.DocumentAutoCaptureDetectionValidator

/**
 * Checks a list of validators as a whole before auto-capture starts.
 */
interface ValidationEvaluator {

    /**
     * Both result fields have defaults, so ValidationResult() is a pass with nothing missing.
     */
    fun validate(validators: List<DocumentAutoCaptureDetectionValidator>): ValidationResult

    /**
     * A null [failedValidatorIdentifier] means the list passed.
     */
    data class ValidationResult(
        val failedValidatorIdentifier: String? = null,
        val missingValidatorIdentifiers: Set<String> = emptySet()
    )
}
