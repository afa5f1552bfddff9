/*
 * Tries PACE with the access key, driven by the first security info in EF.CardAccess. The outcome
 * maps to APPROVED with the mapping type, to DENIED, or to NOT_SUPPORTED.
 */
package com.bribetra.dot.nfc.protocol

import com.bribetra.dot.core.Logger
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.BACKey
import org.jmrtd.PassportService
import org.jmrtd.lds.CardAccessFile
import org.jmrtd.lds.PACEInfo

private val logTag = "dot-nfc:".plus(DefaultPaceAuthenticator::class.java.simpleName)

internal class DefaultPaceAuthenticator(
    private val ldsFileFactory: DefaultLdsFileFactory,
    private val passportServiceAdapter: DefaultPassportServiceAdapter
) : ChipAuthenticationData {
    override fun perform(accessKeySpec: BACKey): ChipAuthenticationData.Result {
        // A missing or unreadable EF.CardAccess makes readFile return null, which ends in
        // NOT_SUPPORTED.
        val securityInfos = ldsFileFactory.readFile(
            passportServiceAdapter,
            PassportService.EF_CARD_ACCESS,
            CardAccessFile::class.java
        )?.securityInfos
        // Only the first listed security info is examined. first() throws NoSuchElementException
        // when the list is empty.
        val next = securityInfos?.first()
        return if (next is PACEInfo) {
            try {
                val oid = next.objectIdentifier
                val paceParameterId = next.parameterId
                // The parameter id selects the domain parameters. Exceptions other than
                // CardServiceException, whether thrown here or by doPace, are not caught.
                val params = PACEInfo.toParameterSpec(paceParameterId)
                val result = passportServiceAdapter.doPace(accessKeySpec, oid, params, paceParameterId)
                ChipAuthenticationData.Result(
                    ChipAuthenticationData.Result.PaceStatus.APPROVED,
                    result.mappingType
                )
            } catch (e: CardServiceException) {
                Logger.w(logTag, "Access denied by PACE access protocol.", e)
                ChipAuthenticationData.Result(ChipAuthenticationData.Result.PaceStatus.DENIED, null)
            }
        } else {
            ChipAuthenticationData.Result(ChipAuthenticationData.Result.PaceStatus.NOT_SUPPORTED, null)
        }
    }
}
