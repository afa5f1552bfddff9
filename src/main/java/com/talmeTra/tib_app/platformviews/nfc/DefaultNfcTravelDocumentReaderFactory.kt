/*
 * Builds an NFC travel-document reader whose configuration holds the authority certificates parsed
 * from the raw master_list resource. Each call to create opens and parses that resource again.
 */
package com.talmeTra.tib_app.platformviews.nfc

import android.content.res.Resources

import com.zalvonix.atexapp.iraq.R
import com.bribetra.dot.nfc.NfcTravelDocumentReader
import com.bribetra.dot.nfc.NfcTravelDocumentReaderConfiguration
import com.bribetra.dot.nfc.security.CertificatesFactory

import java.security.cert.X509Certificate

class DefaultNfcTravelDocumentReaderFactory(private val resources: Resources) : NfcTravelDocumentReaderFactory {

    override fun create(): NfcTravelDocumentReader {
        val certificates = createAuthorityCertificates(resources)
        val configuration = NfcTravelDocumentReaderConfiguration.Builder()
            .authorityCertificates(certificates)
            .build()

        // The fully qualified name is needed because the local NfcTravelDocumentReaderFactory
        // interface shadows the library class of the same name.
        return com.bribetra.dot.nfc.NfcTravelDocumentReaderFactory.create(configuration)
    }

    fun createAuthorityCertificates(resources: Resources): Set<X509Certificate> {
        val rawMasterListInputStream: java.io.InputStream = resources.openRawResource(R.raw.master_list)
        // use closes the stream even if certificate parsing throws.
        rawMasterListInputStream.use {
            return CertificatesFactory.create(it)
        }
    }
}
