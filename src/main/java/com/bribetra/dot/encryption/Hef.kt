/*
 * Builds an He by wiring a new HybridEncryption into a HybridEncryptor on every create call.
 */
package com.bribetra.dot.encryption

object Hef {
  fun create(): He = HybridEncryptor(HybridEncryption())
}
