/*
 * Package-private, so only classes in this package implement or call it.
 */
package com.bribetra.dot.nfc;

import java.util.Map;

/**
 * Parses a flat sequence of TLV objects into a map from tag to value.
 */
interface FlatTagStructureParser {

    Map<Short, byte[]> parse(byte[] bytes);
}
