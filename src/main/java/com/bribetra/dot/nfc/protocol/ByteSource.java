/*
 * Anything that can supply its content as a raw byte array.
 */
package com.bribetra.dot.nfc.protocol;

public interface ByteSource {

    byte[] getBytes();
}
