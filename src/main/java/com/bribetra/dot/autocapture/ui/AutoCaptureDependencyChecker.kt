/*
 * Checks that each validator's declared dependency identifiers name validators in the same list,
 * and reports the first validator with unmet dependencies together with the identifiers it lacks.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.autocapture.evaluate.DocumentAutoCaptureDetectionValidator

class AutoCaptureDependencyChecker: ValidationEvaluator {
    override fun validate(validators: List<DocumentAutoCaptureDetectionValidator>): ValidationEvaluator.ValidationResult {

        val allIdentifiers = validators.map { it.identifier }.toSet()

        validators.forEach { validator ->
            val difference = validator.dependencyIdentifiers.subtract(allIdentifiers)
            if (difference.isNotEmpty()) {
                // Returns at the first failing validator in list order, so later validators are
                // not checked.
                return ValidationEvaluator.ValidationResult(validator.identifier, difference)
            }
        }

        return ValidationEvaluator.ValidationResult()
    }
}
