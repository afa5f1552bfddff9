/*
 * Holds the three byte arrays of one encrypted result and compares and hashes them by content.
 */
package com.bribetra.dot.encryption

data class Em(
    val k: ByteArray,
    val i: ByteArray,
    val c: ByteArray,
) {
  /**
   * A generated data-class equals would compare array references, so contentEquals is needed for
   * two Em with equal bytes to be equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as Em
    if (!k.contentEquals(other.k)) return false
    if (!i.contentEquals(other.i)) return false
    if (!c.contentEquals(other.c)) return false
    return true
  }

  override fun hashCode(): Int {
    var result = k.contentHashCode()
    result = 31 * result + i.contentHashCode()
    result = 31 * result + c.contentHashCode()
    return result
  }
}
