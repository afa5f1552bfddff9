/*
 * Passes a frame only when both the travel document type and the machine readable zone are present
 * and MrzChecksumValidator accepts them; it depends on no other validator and is built through
 * of().
 */
package com.bribetra.dot.document.autocapture.evaluate

import com.bribetra.dot.autocapture.ui.MrzChecksumValidator

class MrzNotValidValidator private constructor() : DocumentAutoCaptureDetectionValidator {

    override val identifier = "MRZ_NOT_VALID"

    override val dependencyIdentifiers: Set<String> = emptySet()

    override fun validate(documentAutoCaptureFrameParameters: DocumentAutoCaptureFrameParameters): Boolean {

        // A missing type or zone fails the frame instead of skipping the check.
        if (documentAutoCaptureFrameParameters.travelDocumentType == null) {
            return false
        }

        if (documentAutoCaptureFrameParameters.machineReadableZone == null) {
            return false
        }

        return MrzChecksumValidator.isChecksumValid(
            documentAutoCaptureFrameParameters.travelDocumentType,
            documentAutoCaptureFrameParameters.machineReadableZone
        )

    }

    companion object {
        @JvmStatic
        fun of() = MrzNotValidValidator()
    }
}
