/*
 * Declares the one operation that turns plaintext bytes into an Em.
 */
package com.bribetra.dot.encryption

interface He {
  fun e(p: ByteArray): Em
}
