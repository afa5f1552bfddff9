/*
 * Implements MrzParser2 by handing the lines to a DefaultTd3MrzParser and wrapping the same lines
 * and its output in one MachineReadableZone.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.mrz.MachineReadableZone
import com.bribetra.dot.mrzparser.td3.DefaultTd3MrzParser

/**
 * Wraps TD3 parsing, keeping the raw lines beside the parsed td3 fields.
 */
class MrzParserAdapter(private val td3MrzParser: DefaultTd3MrzParser): MrzParser2 {

    override fun parse(lines: List<String>): MachineReadableZone =
        MachineReadableZone(lines = lines, td3 = td3MrzParser.parse(lines))
}
