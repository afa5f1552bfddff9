/*
 * Picks the first travel document type, in enum declaration order, whose expected line length
 * filters the input to lines matching that type's format, and throws IllegalArgumentException when
 * no type matches.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.mrz.TravelDocumentType

class LinesDocumentTypeResolver() :
    TravelDocumentDetector {

    override fun detect(lines: List<String>): TravelDocumentDetector.TravelDocumentDetectionResult =
        sequenceOf(*TravelDocumentType.values())
            .map {
                TravelDocumentDetector.TravelDocumentDetectionResult(
                    it,
                    lines.filter { line -> line.length == it.countOfCharactersInLine })
            }
            .firstOrNull { it.travelDocumentType.matchFormat(it.lines) }
            ?: throw IllegalArgumentException("Invalid format of lines:$lines")
}
