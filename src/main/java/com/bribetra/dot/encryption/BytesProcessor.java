/*
 * Contract for turning a raw byte array into an EncryptedPayload.
 */
package com.bribetra.dot.encryption;

public interface BytesProcessor {

    EncryptedPayload process(byte[] bytes);
}
