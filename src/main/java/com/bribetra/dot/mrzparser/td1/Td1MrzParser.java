/*
 * Contract for turning raw TD1 MRZ lines into a Td1MachineReadableZone.
 */
package com.bribetra.dot.mrzparser.td1;

import java.util.List;

public interface Td1MrzParser {

    Td1MachineReadableZone parse(final List<String> rawLines);
}
