package com.bribetra.dot.nfc

/**
 * Fields are kept as the strings read from the chip; dates are not parsed here, and optionalData
 * keeps each optional field as its own entry.
 */
data class MachineReadableZoneInformation(
    /**
     * ICAO 9303 documentClassCode
     */
    val documentCode: String,

    /**
     * ICAO 9303 issuingState or organization
     */
    val issuingStateOrOrganization: String,

    /**
     * ICAO 9303 primaryIdentifier, secondaryIdentifiers
     */
    val nameOfHolder: NameOfHolder,

    /**
     * ICAO 9303 nationality
     */
    val nationality: String,

    /**
     * ICAO 9303 documentNumber
     */
    val documentNumber: String,

    /**
     * ICAO 9303 dateOfBirth
     */
    val dateOfBirth: String,

    /**
     * ICAO 9303 sex
     */
    val sex: String,

    /**
     * ICAO 9303 dateOfExpiry
     */
    val dateOfExpiry: String,

    /**
     * ICAO 9303 optionalData
     */
    val optionalData: List<String>
)
