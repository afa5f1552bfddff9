/*
 * Protocol has one constant, so the protocol field always reads PASSIVE_AUTHENTICATION and only
 * status varies.
 */
package com.bribetra.dot.nfc.authentication

/**
 * Whether the data groups are signed by a document signer that chains to an authority certificate.
 */
data class DataAuthenticationStatus(
    val status: Status,
    val protocol: Protocol
) {
    enum class Status { AUTHENTICATED, DENIED, AUTHORITY_CERTIFICATES_NOT_PROVIDED }

    enum class Protocol { PASSIVE_AUTHENTICATION }
}
