/*
 * Contract for turning raw TD2 MRZ lines into a Td2MachineReadableZone.
 */
package com.bribetra.dot.mrzparser.td2;

import java.util.List;

public interface Td2MrzParser {

    Td2MachineReadableZone parse(final List<String> rawLines);
}
