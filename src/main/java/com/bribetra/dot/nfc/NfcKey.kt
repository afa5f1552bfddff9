/*
 * Holds the document number, expiry date and birth date used to authenticate against the chip, and
 * rejects at construction any date that is not exactly six digits.
 */
package com.bribetra.dot.nfc

import kotlin.jvm.JvmStatic

/**
 * Used for authentication against the chip.
 */
data class NfcKey(
    /**
     * ICAO 9303 documentNumber
     */
    val documentNumber: String,

    /**
     * ICAO 9303 dateOfExpiry: 'YYMMDD'
     */
    val dateOfExpiry: String,

    /**
     * ICAO 9303 dateOfBirth: 'YYMMDD'
     */
    val dateOfBirth: String
) {

    /**
     * "900101" passes, while "9001" or "90-01-01" throws IllegalArgumentException; documentNumber
     * is not checked.
     */
    init {
        require(
            dateOfBirth.matches(Regex("\\d{6}"))
        ) { "'dateOfBirth' must be 6-digits string." }

        require(
            dateOfExpiry.matches(Regex("\\d{6}"))
        ) { "'dateOfExpiry' must be 6-digits string." }
    }

    companion object {
        @JvmStatic
        fun of(documentNumber: String, dateOfExpiry: String, dateOfBirth: String) = NfcKey(
            documentNumber,
            dateOfExpiry,
            dateOfBirth
        )
    }
}
