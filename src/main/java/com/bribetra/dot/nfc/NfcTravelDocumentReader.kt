package com.bribetra.dot.nfc

import android.nfc.Tag

/**
 * The entry point of the NFC travel document reader.
 */
interface NfcTravelDocumentReader {

    /**
     * Needs the tag that was discovered and the key made from the document's printed data.
     */
    fun read(tag: Tag, nfcKey: NfcKey): TravelDocument
}
