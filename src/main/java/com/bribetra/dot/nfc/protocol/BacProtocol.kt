/*
 * Single-method contract that runs BAC with a BACKey and reports approved or denied.
 */
package com.bribetra.dot.nfc.protocol

import org.jmrtd.BACKey

internal fun interface BacProtocol {
    fun perform(bacKey: BACKey): Result
    data class Result(val status: BacStatus) {
        enum class BacStatus { APPROVED, DENIED }
    }
}
