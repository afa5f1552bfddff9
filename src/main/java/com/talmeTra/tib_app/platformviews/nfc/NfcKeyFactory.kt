/*
 * Builds an NfcKey from the document number, expiry date and birth date, in that argument order.
 */
package com.talmeTra.tib_app.platformviews.nfc

import com.bribetra.dot.nfc.NfcKey

fun createNfcKey(documentNumber: String, dateOfExpiry: String, dateOfBirth: String) : NfcKey {
    return NfcKey(documentNumber, dateOfExpiry, dateOfBirth)
}
