package com.bribetra.dot.document.mrz

import com.bribetra.dot.mrzparser.td1.Td1MachineReadableZone
import com.bribetra.dot.mrzparser.td2.Td2MachineReadableZone
import com.bribetra.dot.mrzparser.td3.Td3MachineReadableZone

/**
 * Data type that holds Machine Readable Zone of document in unparsed and parsed format.
 * Exactly one of [td1], [td2] or [td3] must be non-null.
 */
data class MachineReadableZone(

    /**
     * Unparsed MRZ lines.
     */
    val lines: List<String>,

    /**
     * Parsed lines of TD1 MRZ.
     */
    val td1: Td1MachineReadableZone? = null,

    /**
     * Parsed lines of TD2 MRZ.
     */
    val td2: Td2MachineReadableZone? = null,

    /**
     * Parsed lines of TD3 MRZ.
     */
    val td3: Td3MachineReadableZone? = null

) {

    init {

        // The three checks are mutually exclusive, so this passes only when exactly one parsed
        // form is set; none set or two set both throw IllegalArgumentException, and lines is not
        // checked.
        require(validateTd1Presence() || validateTd2Presence() || validateTd3Presence()) { "One argument of 'td1', 'td2' or 'td3' must be non-null" }
    }

    private fun validateTd1Presence() = td1 != null && td2 == null && td3 == null

    private fun validateTd2Presence() = td1 == null && td2 != null && td3 == null

    private fun validateTd3Presence() = td1 == null && td2 == null && td3 != null
}
