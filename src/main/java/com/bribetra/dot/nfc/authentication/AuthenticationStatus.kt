package com.bribetra.dot.nfc.authentication

/**
 * Outcome of the data (passive) and chip authentication of one read.
 */
data class AuthenticationStatus(
    val data: DataAuthenticationStatus,
    val chip: ChipAuthenticationStatus
)
