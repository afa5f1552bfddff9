/*
 * Carries the RSA-wrapped AES key, the IV and the ciphertext that HybridEncryption produces, and
 * converts them to the Em that He returns.
 */
package com.bribetra.dot.encryption

import java.util.Arrays

class EncryptedPayload(
    private val key: ByteArray,
    private val initializationVector: ByteArray,
    private val content: ByteArray,
) {
  /**
   * The same array references go into Em without copying, so a change to either object's arrays
   * shows in both.
   */
  fun toEncryptedMessage(): Em =
      Em(key, initializationVector, content)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as EncryptedPayload
    if (!Arrays.equals(key, other.key)) return false
    if (!Arrays.equals(initializationVector, other.initializationVector)) return false
    if (!Arrays.equals(content, other.content)) return false
    return true
  }

  override fun hashCode(): Int {
    var result = Arrays.hashCode(key)
    result = 31 * result + Arrays.hashCode(initializationVector)
    result = 31 * result + Arrays.hashCode(content)
    return result
  }

  /**
   * The output prints every byte as a signed decimal list, for example [12, -3], under the label
   * EncryptedMessage.
   */
  override fun toString(): String =
      "EncryptedMessage(key=" + Arrays.toString(key) +
          ", initializationVector=" + Arrays.toString(initializationVector) +
          ", content=" + Arrays.toString(content) + ")"
}
