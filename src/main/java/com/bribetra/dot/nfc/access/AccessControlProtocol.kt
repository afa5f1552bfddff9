/*
 * Plain constants with no fields; callers tell the two apart by identity.
 */
package com.bribetra.dot.nfc.access

/**
 * The access control protocol that opened the chip for reading.
 */
enum class AccessControlProtocol {
    PACE,
    BAC
}
