/*
 * Single-method contract that runs PACE with a BACKey. Result gives the status plus a nullable
 * mapping type, which ChipAuthenticatorImpl checks for CAM.
 */
package com.bribetra.dot.nfc.protocol

import org.jmrtd.BACKey
import org.jmrtd.lds.PACEInfo

internal fun interface ChipAuthenticationData {
    fun perform(bacKey: BACKey): Result
    data class Result(val status: PaceStatus, val mappingType: PACEInfo.MappingType?) {
        enum class PaceStatus { APPROVED, DENIED, NOT_SUPPORTED }
    }
}
