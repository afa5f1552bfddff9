/*
 * Turns the text lines of a TD3 zone into a Td3MachineReadableZone.
 */
package com.bribetra.dot.mrzparser.td3;

import java.util.List;

public interface Td3MrzParser {

    Td3MachineReadableZone parse(List<String> data);
}
