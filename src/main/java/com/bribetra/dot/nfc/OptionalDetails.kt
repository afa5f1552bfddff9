/*
 * Wraps optional raw bytes and compares them by content, since a ByteArray's own equality is by
 * reference.
 */
package com.bribetra.dot.nfc

data class OptionalDetails(
    val content: ByteArray?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OptionalDetails

        // Two null contents count as equal; null against non-null does not.
        if (content != null) {
            if (other.content == null) return false
            if (!content.contentEquals(other.content)) return false
        } else if (other.content != null) return false

        return true
    }

    override fun hashCode(): Int {
        return content?.contentHashCode() ?: 0
    }
}
