package com.bribetra.dot.nfc

/**
 * ICAO 9303 DG11; each value is null when the chip does not hold it.
 */
data class AdditionalPersonalDetails(
    val nameOfHolder: NameOfHolder?,
    val otherNames: List<String>?,
    val personalNumber: String?,
    val fullDateOfBirth: String?,
    val placeOfBirth: List<String>?,
    val permanentAddress: List<String>?,
    val telephone: String?,
    val profession: String?,
    val title: String?,
    val personalSummary: String?,
    val otherValidTravelDocumentNumbers: List<String>?,
    val custodyInformation: String?
)
