/*
 * Parses TD2 lines with DefaultTd2MrzParser and returns a MachineReadableZone that holds the raw
 * lines alongside the TD2 result.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.mrz.MachineReadableZone
import com.bribetra.dot.mrzparser.td2.DefaultTd2MrzParser

class Td2UniversalMrzParser(private val td2MrzParser: DefaultTd2MrzParser): MrzParser2 {

    override fun parse(lines: List<String>): MachineReadableZone =
        MachineReadableZone(lines = lines, td2 = td2MrzParser.parse(lines))
}
