package com.bribetra.dot.nfc

import com.bribetra.dot.core.io.DefaultInputStreamToBytesReader
import com.bribetra.dot.nfc.protocol.AccessControlAdapter
import com.bribetra.dot.nfc.protocol.ChipAuthenticationCheck
import com.bribetra.dot.nfc.protocol.ChipAuthenticatorImpl
import com.bribetra.dot.nfc.protocol.DefaultCardServiceFactory
import com.bribetra.dot.nfc.protocol.DefaultChainVerifier
import com.bribetra.dot.protocol.DefaultChipAuthenticator
import com.bribetra.dot.nfc.protocol.DefaultLdsFileFactory
import com.bribetra.dot.nfc.protocol.DefaultLdsMasterFileReader
import com.bribetra.dot.nfc.protocol.DefaultMasterFileParser
import com.bribetra.dot.nfc.protocol.DefaultPaceAuthenticator
import com.bribetra.dot.nfc.protocol.DefaultPassiveAuthenticationProtocol
import com.bribetra.dot.nfc.protocol.DefaultPassportServiceAdapter
import com.bribetra.dot.nfc.protocol.PassiveAuthenticationStatusMapper
import com.bribetra.dot.protocol.PassportFileReader

import java.security.SecureRandom

import kotlin.jvm.JvmStatic

/**
 * The factory of the NFC travel document reader.
 */
object NfcTravelDocumentReaderFactory {

    @JvmStatic
    fun create(): NfcTravelDocumentReader {
        // Uses the builder defaults: ten-second timeout and no authority certificates.
        val configuration = NfcTravelDocumentReaderConfiguration.Builder().build()
        return create(configuration)
    }

    @JvmStatic
    fun create(configuration: NfcTravelDocumentReaderConfiguration): NfcTravelDocumentReader {

        // One passport service instance is shared by every component below, so they all talk to
        // the same chip session.
        val passportService = DefaultPassportServiceAdapter()

        // One file factory is shared by PACE, the chip authentication check, chip authentication
        // and master file parsing.
        val ldsFileFactory = DefaultLdsFileFactory()

        val paceAuthenticator = DefaultPaceAuthenticator(
            ldsFileFactory = ldsFileFactory,
            passportService = passportService
        )

        val passportFileReader = PassportFileReader(
            passportService = passportService
        )

        val chipAuthenticationCheck = ChipAuthenticationCheck(
            ldsFileFactory = ldsFileFactory,
            passportService = passportService
        )

        val chainVerifier = DefaultChainVerifier()

        // The configured certificates go only to passive authentication; nothing else here uses
        // them.
        val passiveAuthenticationProtocol = DefaultPassiveAuthenticationProtocol(
            configuration.authorityCertificates,
            chainVerifier
        )

        // A single SecureRandom is wrapped and used only by chip authentication.
        val secureRandomSource = SecureRandomSource(SecureRandom())
        val chipAuthenticator = DefaultChipAuthenticator(
            ldsFileFactory = ldsFileFactory,
            passportService = passportService,
            secureRandomSource = secureRandomSource
        )

        val inputStreamToBytesReader = DefaultInputStreamToBytesReader()

        // The configured timeout is passed straight to the reader; the ISO-DEP opener receives no
        // value here.
        return DefaultNfcTravelDocumentReader(
            timeoutMillis = configuration.timeoutMillis,
            isoDepOpener = TimeoutIsoDepOpener(),
            cardServiceFactory = DefaultCardServiceFactory(),
            passportService = passportService,
            accessControl = AccessControlAdapter(
                paceAuthenticator,
                passportFileReader,
                passportService
            ),
            chipAuthenticator = ChipAuthenticatorImpl(
                chipAuthenticationCheck,
                chipAuthenticator
            ),
            passiveAuthenticationProtocol = PassiveAuthenticationStatusMapper(
                passiveAuthenticationProtocol
            ),
            masterFileReader = DefaultLdsMasterFileReader(
                passportService = passportService,
                inputStreamToBytesReader = inputStreamToBytesReader
            ),
            masterFileParser = DefaultMasterFileParser(ldsFileFactory)
        )
    }
}
