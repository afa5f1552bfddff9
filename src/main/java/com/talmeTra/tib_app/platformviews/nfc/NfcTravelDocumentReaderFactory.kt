/*
 * The view model calls create once for every read.
 */
package com.talmeTra.tib_app.platformviews.nfc

import com.bribetra.dot.nfc.NfcTravelDocumentReader

/**
 * Makes the reader the NFC reading view model reads tags with.
 */
interface NfcTravelDocumentReaderFactory {
    fun create(): NfcTravelDocumentReader
}
