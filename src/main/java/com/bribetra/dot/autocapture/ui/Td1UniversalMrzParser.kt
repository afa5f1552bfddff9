/*
 * Parses TD1 lines with DefaultTd1MrzParser and returns a MachineReadableZone that holds the raw
 * lines alongside the TD1 result.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.mrz.MachineReadableZone
import com.bribetra.dot.mrzparser.td1.DefaultTd1MrzParser

class Td1UniversalMrzParser(private val td1MrzParser: DefaultTd1MrzParser): MrzParser2 {

    override fun parse(lines: List<String>): MachineReadableZone =
        MachineReadableZone(lines = lines,td1 = td1MrzParser.parse(lines))
}
