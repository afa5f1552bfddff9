package com.bribetra.dot.nfc

import java.security.cert.X509Certificate

/**
 * The configuration of the {@link NfcTravelDocumentReader}.
 */
data class NfcTravelDocumentReaderConfiguration(
    /**
     * Timeout for NFC communication in milliseconds.
     */
    val timeoutMillis: Int,

    /**
     * Certificates used for verification of the digital signatures of the data groups.
     */
    val authorityCertificates: Set<X509Certificate>
) {

    /**
     * Values left unset fall back at build time, so a bare Builder().build() is always valid.
     */
    class Builder {

        companion object {
            /**
             * Ten seconds, written as 10 * 1000 milliseconds.
             */
            private const val DEFAULT_TIMEOUT_MILLIS = 10 * 1000
        }

        private var timeoutMillis: Int? = null

        private var authorityCertificates: Set<X509Certificate>? = null

        fun timeoutMillis(timeoutMillis: Int): Builder {
            this.timeoutMillis = timeoutMillis
            return this
        }

        fun authorityCertificates(authorityCertificates: Set<X509Certificate>): Builder {
            this.authorityCertificates = authorityCertificates
            return this
        }

        /**
         * With no certificates the set is empty rather than null, so passive authentication gets
         * no trust anchors to check signatures against.
         */
        fun build(): NfcTravelDocumentReaderConfiguration {
            return NfcTravelDocumentReaderConfiguration(
                timeoutMillis = timeoutMillis ?: DEFAULT_TIMEOUT_MILLIS,
                authorityCertificates = authorityCertificates ?: emptySet()
            )
        }
    }
}
