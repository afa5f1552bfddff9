/*
 * Dispatches MRZ parsing to the parser registered for the given travel document type. At
 * construction it rejects any map that lacks a parser for some TravelDocumentType value.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.mrz.MachineReadableZone
import com.bribetra.dot.document.mrz.TravelDocumentType

class UniversalTravelDocumentMrzParser(private val universalTravelDocumentMrzParsers: Map<TravelDocumentType, MrzParser2>):
    MrzParser {

    init {
        // Because every type is checked at construction, getValue in parse cannot fail for a
        // missing key.
        checkParsersPresent()
    }

    private fun checkParsersPresent() {
        TravelDocumentType.values().forEach {
            require(universalTravelDocumentMrzParsers.containsKey(it)) {
                "'universalTravelDocumentMrzParsers' do not contain a parser for travel document type: $it"
            }
        }
    }

    override fun parse(travelDocumentType: TravelDocumentType, lines: List<String>): MachineReadableZone =
        universalTravelDocumentMrzParsers.getValue(travelDocumentType).parse(lines)
}
