/*
 * Supplies an LdsMasterFile, taking no arguments and declaring no checked exceptions.
 */
package com.bribetra.dot.nfc.protocol;

import com.bribetra.dot.nfc.lds.LdsMasterFile;

public interface LdsMasterFileReader {

    LdsMasterFile read();
}
