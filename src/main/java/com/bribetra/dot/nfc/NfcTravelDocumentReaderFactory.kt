/*
 * Wires up a ready-to-use NfcTravelDocumentReader from a configuration, building each collaborator
 * once and handing it to the objects that need it. One DefaultPassportServiceAdapter and one
 * DefaultLdsFileFactory are shared across the access-control, chip-authentication and file-reading
 * objects, so they all work on the same passport session. The configuration supplies only the
 * timeout and the authority certificates; every other part is a fixed default.
 */
package com.bribetra.dot.nfc

import com.bribetra.dot.core.io.DefaultInputStreamToBytesReader
import com.bribetra.dot.nfc.protocol.AccessControlAdapter
import com.bribetra.dot.nfc.protocol.ChipAuthenticationCheck
import com.bribetra.dot.nfc.protocol.ChipAuthenticatorImpl
import com.bribetra.dot.nfc.protocol.DefaultCardServiceFactory
import com.bribetra.dot.nfc.protocol.DefaultChainVerifier
import com.bribetra.dot.nfc.protocol.ActiveAuthenticationCheck
import com.bribetra.dot.nfc.protocol.DefaultLdsFileFactory
import com.bribetra.dot.nfc.protocol.DefaultLdsMasterFileReader
import com.bribetra.dot.nfc.protocol.DefaultMasterFileParser
import com.bribetra.dot.nfc.protocol.DefaultPaceAuthenticator
import com.bribetra.dot.nfc.protocol.DefaultPassiveAuthenticationProtocol
import com.bribetra.dot.nfc.protocol.DefaultPassportServiceAdapter
import com.bribetra.dot.nfc.protocol.PassiveAuthenticationStatusMapper
import com.bribetra.dot.nfc.protocol.DefaultBacProtocol

import java.security.SecureRandom

import kotlin.jvm.JvmStatic

/**
 * The factory of the NFC travel document reader.
 */
object NfcTravelDocumentReaderFactory {

    @JvmStatic
    fun create(): NfcTravelDocumentReader {
        // With no settings given, the builder falls back to a 10 000 ms timeout and an empty
        // certificate set.
        val configuration = NfcTravelDocumentReaderConfiguration.Builder().build()
        return create(configuration)
    }

    @JvmStatic
    fun create(configuration: NfcTravelDocumentReaderConfiguration): NfcTravelDocumentReader {

        // This single instance goes to the reader as its passport session, to access control, to
        // both authentication checks and to the master-file reader, so state set up through one is
        // seen by the others.
        val passportService = DefaultPassportServiceAdapter()

        val ldsFileFactory = DefaultLdsFileFactory()

        val paceAuthenticator = DefaultPaceAuthenticator(
            ldsFileFactory = ldsFileFactory,
            passportServiceAdapter = passportService
        )

        // The PACE and BAC objects both go to AccessControlAdapter, which also receives the
        // passport service.
        val passportFileReader = DefaultBacProtocol(
            passportServiceAdapter = passportService
        )

        val chipAuthenticationCheck = ChipAuthenticationCheck(
            ldsFileFactory = ldsFileFactory,
            passportServiceAdapter = passportService
        )

        val chainVerifier = DefaultChainVerifier()

        // Verification uses configuration.authorityCertificates, which is an empty set when the
        // builder was given none.
        val passiveAuthenticationProtocol = DefaultPassiveAuthenticationProtocol(
            configuration.authorityCertificates,
            chainVerifier
        )

        // The active authentication check draws its randomness through this SecureRandomSource
        // wrapper rather than from SecureRandom directly.
        val secureRandomSource = SecureRandomSource(SecureRandom())
        val chipAuthenticator = ActiveAuthenticationCheck(
            ldsFileFactory = ldsFileFactory,
            passportServiceAdapter = passportService,
            secureRandomAdapter = secureRandomSource
        )

        val inputStreamToBytesReader = DefaultInputStreamToBytesReader()

        return DefaultNfcTravelDocumentReader(
            readerTimeout = configuration.timeoutMillis,
            isoDepConnector = TimeoutIsoDepOpener(),
            cardServiceProvider = DefaultCardServiceFactory(),
            passportSession = passportService,
            accessControl = AccessControlAdapter(
                paceAuthenticator,
                passportFileReader,
                passportService
            ),
            chipAuthenticator = ChipAuthenticatorImpl(
                chipAuthenticationCheck,
                chipAuthenticator
            ),
            dataAuthenticator = PassiveAuthenticationStatusMapper(
                passiveAuthenticationProtocol
            ),
            ldsReader = DefaultLdsMasterFileReader(
                passportServiceAdapter = passportService,
                inputStreamToBytesReader = inputStreamToBytesReader
            ),
            ldsParser = DefaultMasterFileParser(ldsFileFactory)
        )
    }
}
