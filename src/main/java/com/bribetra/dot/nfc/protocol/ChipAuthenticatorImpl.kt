/*
 * Settles on one chip authentication status by trying sources in a fixed order and returning the
 * first that yields an answer. The order is a PACE mapping type of CAM, then the chip
 * authentication check, then Active Authentication, and finally NOT_SUPPORTED with no protocol.
 * Later checks run only when earlier ones give nothing. So a CAM mapping skips both count() calls,
 * and a successful chip authentication skips Active Authentication.
 */
package com.bribetra.dot.nfc.protocol

import com.bribetra.dot.nfc.authentication.ChipAuthenticationStatus
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.lds.PACEInfo

internal class ChipAuthenticatorImpl(
        chipAuthenticationProtocol: ChipAuthenticationCheck,
        activeAuthenticationProtocol: ActiveAuthenticationCheck
) : ChipAuthenticator {
    private val chipAuthenticationProtocol: ChipAuthenticationCheck = chipAuthenticationProtocol
    private val activeAuthenticationProtocol: Counter = activeAuthenticationProtocol

    @Throws(CardServiceException::class)
    override fun authenticate(pimappedByPACE: PACEInfo.MappingType?): ChipAuthenticationStatus {
        val paceChipAuthenticationKey = when (pimappedByPACE) {
            // Only CAM counts here; any other mapping type, or null, falls through.
            PACEInfo.MappingType.CAM -> {
                ChipAuthenticationStatus(ChipAuthenticationStatus.Status.AUTHENTICATED, ChipAuthenticationStatus.Protocol.PACE_CHIP_AUTHENTICATION_MAPPING)
            }

            else -> {
                null
            }
        }
        if (paceChipAuthenticationKey != null) return paceChipAuthenticationKey

        // Only a result of 0 is used; every other value falls through to Active Authentication, so
        // this check never reports a denial.
        val chipAuthenticationKey = when (ArrayHelper.minusOne(chipAuthenticationProtocol.count())) {
            0 -> {
                ChipAuthenticationStatus(ChipAuthenticationStatus.Status.AUTHENTICATED, ChipAuthenticationStatus.Protocol.CHIP_AUTHENTICATION)
            }

            else -> {
                null
            }
        }
        if (chipAuthenticationKey != null) return chipAuthenticationKey

        // Active authentication comes last. The ordinals of 1, 2 and 3 from count() are taken here
        // as 0 authenticated, 1 denied, and other not supported; this depends on ArrayHelper.minusOne.
        val activeAuthenticationKey: ChipAuthenticationStatus? = when (ArrayHelper.minusOne(activeAuthenticationProtocol.count())) {
            0 -> {
                ChipAuthenticationStatus(ChipAuthenticationStatus.Status.AUTHENTICATED, ChipAuthenticationStatus.Protocol.ACTIVE_AUTHENTICATION)
            }

            1 -> {
                ChipAuthenticationStatus(ChipAuthenticationStatus.Status.DENIED, ChipAuthenticationStatus.Protocol.ACTIVE_AUTHENTICATION)
            }

            else -> {
                null
            }
        }
        if (activeAuthenticationKey != null) return activeAuthenticationKey

        // This is reached when all three sources gave nothing; the protocol is null because none
        // applied.
        return ChipAuthenticationStatus(ChipAuthenticationStatus.Status.NOT_SUPPORTED, null)
    }
}
