/*
 * Contract for resolving which travel document type a set of recognized lines belongs to,
 * returning that type together with its lines.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.mrz.TravelDocumentType

/**
 * Resolves the travel document type from recognized MRZ text lines.
 */
interface TravelDocumentDetector {

    fun detect(lines: List<String>): TravelDocumentDetectionResult

    /**
     * The resolved type with the lines that belong to it.
     */
    data class TravelDocumentDetectionResult(
        val travelDocumentType: TravelDocumentType,
        val lines: List<String>
    )
}
