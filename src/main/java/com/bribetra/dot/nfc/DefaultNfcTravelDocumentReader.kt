/*
 * Reads a travel document chip over NFC and builds a TravelDocument from it. read calls
 * openSessionAndRead, which opens the tag with the configured timeout, wraps it in a
 * PassportService, gives that to the shared passportSession and connects. readTravelDocument then
 * runs access control, chip authentication, master file reading and parsing, and data
 * authentication in that order, and maps the parsed data groups into the result. The session is
 * closed in a finally block, and card service failures reach callers of read as a
 * RuntimeException.
 */
package com.bribetra.dot.nfc

import android.nfc.Tag
import com.bribetra.dot.nfc.authentication.AuthenticationStatus
import com.bribetra.dot.nfc.protocol.AccessControlPerformer
import com.bribetra.dot.nfc.protocol.CardServiceFactory
import com.bribetra.dot.nfc.protocol.ChipAuthenticator
import com.bribetra.dot.nfc.protocol.DataAuthenticator
import com.bribetra.dot.nfc.protocol.LdsMasterFileReader
import com.bribetra.dot.nfc.protocol.MasterFileParser
import com.bribetra.dot.nfc.protocol.NameParser
import com.bribetra.dot.nfc.protocol.PassportCardService
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.PassportService

/**
 * passportSession is one object held for the reader's lifetime; every openSessionAndRead replaces
 * its service, so each read reconfigures the same instance.
 */
internal class DefaultNfcTravelDocumentReader(
    private val readerTimeout: Int,

    private val isoDepConnector: IsoDepOpener,
    private val cardServiceProvider: CardServiceFactory,
    private val passportSession: PassportCardService,
    private val accessControl: AccessControlPerformer,
    private val chipAuthenticator: ChipAuthenticator,
    private val dataAuthenticator: DataAuthenticator,
    private val ldsReader: LdsMasterFileReader,
    private val ldsParser: MasterFileParser):
    NfcTravelDocumentReader
{

    @Throws(CardServiceException::class)
    private fun readTravelDocument(key: NfcKey): TravelDocument {
        // Access control runs first because its result supplies both the mapping type for chip
        // authentication and the protocol stored in the result.
        val accessControlResult = accessControl.perform(key)
        // Without a PACE result (BAC was used) a null mapping type is passed to the authenticator.
        val chipAuthenticationStatus = chipAuthenticator.authenticate(accessControlResult.paceResult?.mappingType)
        // Data authentication below needs both the raw master file (for its eMRTD application) and
        // the parsed LDS, so reading and parsing must come before it.
        val ldsMasterFile = ldsReader.read()
        val lds = ldsParser.parse(ldsMasterFile)
        val dataAuthenticationStatus = dataAuthenticator.authenticateData(ldsMasterFile.lds1eMrtdApplication, lds)
        val protocol = accessControlResult.protocol
        val version = lds.comFile.getLDSVersion()
        val dg1File = lds.dg1File
        val mrzInfo = dg1File.getMRZInfo()
        val documentCode = mrzInfo.documentCode
        val issuer = mrzInfo.issuingState
        val nameOfHolder = NameOfHolder(mrzInfo.primaryIdentifier, mrzInfo.secondaryIdentifier)
        val nationality = mrzInfo.nationality
        val documentNumber = mrzInfo.documentNumber
        val dateOfBirth = mrzInfo.dateOfBirth
        // The gender is stored as the enum constant's name string.
        val gender = mrzInfo.gender.name
        val dateOfExpiry = mrzInfo.dateOfExpiry
        // Entries are added in order, first optional data then second, and a null entry is
        // skipped, so the list holds zero, one or two strings.
        val optionalElements = ArrayList<String>()
        if (mrzInfo.optionalData1 != null) {
            // For document type 3 with 15 characters of optional data, keep the first 13 without trailing filler characters.
            val finalOptionalData1 = if(mrzInfo.documentType == 3 && mrzInfo.optionalData1 != null && mrzInfo.optionalData1.length == 15) {
                // Example: the 15 characters "AB12<<<<<<<<<X9" become "AB12<<<<<<<<<" after
                // substring(0, 13), then "AB12" once the regex removes the trailing run of '<'.
                mrzInfo.optionalData1.substring(0, 13).replace(Regex("<*$"), "")
            } else {
                mrzInfo.optionalData1
            }
            optionalElements.add(finalOptionalData1)
        }
        if (mrzInfo.optionalData2 != null) {
            optionalElements.add(mrzInfo.optionalData2)
        }
        val mrzInformation = MachineReadableZoneInformation(
            documentCode,
            issuer,
            nameOfHolder,
            nationality,
            documentNumber,
            dateOfBirth,
            gender,
            dateOfExpiry,
            optionalElements
        )

        // TravelDocument accepts null for the signature but not for the face, so the DG2 result is
        // always required while the DG7 result may be missing.
        val encodedFaceImage = FaceImageReader.read(lds.dg2File)
        val signatureOrUsualMark = DisplayedSignatureReader.read(lds.dg7File)

        // DG11, DG12 and DG13 are each optional; an absent group yields null for its section
        // rather than an empty object.
        val additionalPersonalDetails = when(val dg = lds.dg11File) {
            null -> null
            else -> AdditionalPersonalDetails(
                if(dg.nameOfHolder == null) null else NameParser().parse(dg.nameOfHolder),
                dg.otherNames,
                dg.personalNumber,
                dg.fullDateOfBirth,
                dg.placeOfBirth,
                dg.permanentAddress,
                dg.telephone,
                dg.profession,
                dg.title,
                dg.personalSummary,
                dg.otherValidTDNumbers,
                dg.custodyInformation
            )
        }

        val additionalDocumentDetails = when(val dg = lds.dg12File) {
            null -> null
            else -> AdditionalDocumentDetails(
                dg.issuingAuthority,
                dg.dateOfIssue,
                dg.namesOfOtherPersons,
                dg.endorsementsAndObservations,
                dg.taxOrExitRequirements,
                dg.dateAndTimeOfPersonalization,
                dg.personalizationSystemSerialNumber
            )
        }

        val optionalDetails = when(val dg = lds.dg13File) {
            null -> null
            else -> OptionalDetails(
                dg.content
            )
        }

        // Combines the two statuses computed earlier, one from data authentication and one from
        // chip authentication.
        val authenticationStatus = AuthenticationStatus(
            dataAuthenticationStatus,
            chipAuthenticationStatus
        )

        return TravelDocument(
            ldsMasterFile,
            version,
            protocol,
            authenticationStatus,
            mrzInformation,
            encodedFaceImage,
            signatureOrUsualMark,
            additionalPersonalDetails,
            additionalDocumentDetails,
            optionalDetails
        )
    }

    @Throws(CardServiceException::class)
    private fun openSessionAndRead(tag: Tag, key: NfcKey) : TravelDocument {
        val isoDep = isoDepConnector.open(tag, readerTimeout)
        val cardService = cardServiceProvider.create(isoDep)
        val service = PassportService(
            cardService,
            65536,
            224,
            true,
            true
        )
        // The new service is installed before connect is called on the session.
        passportSession.setService(service)
        passportSession.connect()
        // The finally closes the session whether readTravelDocument returns or throws; failures
        // while opening the tag or connecting happen before the try and skip it.
        try {
            return readTravelDocument(key)
        }
        finally {
            passportSession.close()
        }

    }

    @Throws(RuntimeException::class)
    override fun read(tag: Tag, nfcKey: NfcKey): TravelDocument {
        try {
            return openSessionAndRead(tag, nfcKey)
        }
        catch(exception: CardServiceException) {
            // Only CardServiceException is converted, and the original is kept as the cause; other
            // exceptions pass through unchanged.
            throw RuntimeException("Unable to read travel document.", exception)
        }
    }


}
