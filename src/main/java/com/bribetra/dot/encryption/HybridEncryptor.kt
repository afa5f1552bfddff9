/*
 * Adapts HybridEncryption to He by running process and converting the EncryptedPayload to an Em.
 */
package com.bribetra.dot.encryption

class HybridEncryptor(hybridEncryption: HybridEncryption) : He {
  private val scheme: BytesProcessor = hybridEncryption

  override fun e(p: ByteArray): Em =
      scheme.process(p).toEncryptedMessage()
}
