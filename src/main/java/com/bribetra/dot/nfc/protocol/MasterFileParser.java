/*
 * Converts a read LdsMasterFile into the parsed PassportFiles bundle.
 */
package com.bribetra.dot.nfc.protocol;

import com.bribetra.dot.nfc.lds.LdsMasterFile;

public interface MasterFileParser {

    PassportFiles parse(LdsMasterFile masterFile);
}
