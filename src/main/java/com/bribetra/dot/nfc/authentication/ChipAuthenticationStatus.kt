/*
 * Both nested enums are plain constants, and data-class equality compares status and protocol, so
 * two results match only when both agree.
 */
package com.bribetra.dot.nfc.authentication

/**
 * Whether the chip proved it is genuine, and by which protocol; the protocol is null when none was
 * supported.
 */
data class ChipAuthenticationStatus(
    val status: Status,
    val protocol: Protocol?
) {
    enum class Status { AUTHENTICATED, DENIED, NOT_SUPPORTED }

    enum class Protocol { PACE_CHIP_AUTHENTICATION_MAPPING, CHIP_AUTHENTICATION, ACTIVE_AUTHENTICATION }
}
