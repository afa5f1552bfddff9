/*
 * Holds the immutable result of one NFC read: the raw LDS master file, its version, the access
 * protocol, the authentication statuses and the decoded data-group contents. The three detail
 * sections are null when their data group is absent.
 */
package com.bribetra.dot.nfc

import com.bribetra.dot.nfc.access.AccessControlProtocol
import com.bribetra.dot.nfc.authentication.AuthenticationStatus
import com.bribetra.dot.nfc.lds.LdsMasterFile

data class TravelDocument (
    val ldsMasterFile: LdsMasterFile,
    val ldsVersion: String,
    val accessControlProtocolUsed: AccessControlProtocol,
    val authenticationStatus: AuthenticationStatus,
    val machineReadableZoneInformation: MachineReadableZoneInformation,
    val encodedIdentificationFeaturesFace: EncodedIdentificationFeaturesFace,
    val displayedSignatureOrUsualMark: DisplayedSignatureOrUsualMark?,
    val additionalPersonalDetails: AdditionalPersonalDetails?,
    val additionalDocumentDetails: AdditionalDocumentDetails?,
    val optionalDetails: OptionalDetails?
)
