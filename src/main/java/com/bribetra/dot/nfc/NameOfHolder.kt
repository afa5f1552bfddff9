package com.bribetra.dot.nfc

/**
 * Either identifier may be null, so callers must handle a holder with only one name part.
 */
data class NameOfHolder(
    /**
     * ICAO 9303 primary identifier
     */
    val primaryIdentifier: String?,

    /**
     * ICAO 9303 secondary identifiers
     */
    val secondaryIdentifier: String?
)
