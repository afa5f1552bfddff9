/*
 * Performs chip access control for an NfcKey by trying PACE first and falling back to BAC only
 * when the chip reports PACE as not supported. The returned Result records whichever protocol
 * approved. The passport service's secure flag is set true after PACE approves and false before
 * BAC runs. A denial from either protocol throws AccessControlException instead of returning.
 */
package com.bribetra.dot.nfc.protocol

import com.bribetra.dot.nfc.NfcKey
import com.bribetra.dot.nfc.access.AccessControlException
import com.bribetra.dot.nfc.access.AccessControlProtocol
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.BACKey

internal class AccessControlAdapter(
        paceProtocol: DefaultPaceAuthenticator,
        bacProtocol: DefaultBacProtocol,
        passportServiceAdapter: DefaultPassportServiceAdapter
) : AccessControlPerformer {
    private val paceProtocol: ChipAuthenticationData = paceProtocol
    private val bacProtocol: BacProtocol = bacProtocol
    private val passportServiceAdapter: PassportCardService = passportServiceAdapter

    @Throws(CardServiceException::class)
    override fun perform(nfcKey: NfcKey): AccessControlPerformer.Result {
        // The same key, built from the document number, birth date and expiry date, serves both
        // PACE and BAC.
        val keySpec = BACKey(nfcKey.documentNumber, nfcKey.dateOfBirth, nfcKey.dateOfExpiry)
        val paceResult = paceProtocol.perform(keySpec)
        // This when is exhaustive over the enum with no else, so adding a PaceStatus constant
        // stops compilation until that constant is handled here.
        return when (paceResult.status) {
            ChipAuthenticationData.Result.PaceStatus.APPROVED -> {
                passportServiceAdapter.setSecure(true)
                AccessControlPerformer.Result(AccessControlProtocol.PACE, paceResult, null)
            }

            ChipAuthenticationData.Result.PaceStatus.DENIED -> {
                throw AccessControlException("Access denied by PACE access protocol.")
            }

            ChipAuthenticationData.Result.PaceStatus.NOT_SUPPORTED -> {
                passportServiceAdapter.setSecure(false)
                // BAC is reached only on NOT_SUPPORTED; a PACE denial throws above, so BAC is
                // never tried after it.
                val bacResult = bacProtocol.perform(keySpec)
                when (bacResult.status) {
                    BacProtocol.Result.BacStatus.APPROVED -> {
                        AccessControlPerformer.Result(AccessControlProtocol.BAC, null, bacResult)
                    }

                    BacProtocol.Result.BacStatus.DENIED -> {
                        throw AccessControlException("Access denied by BAC access protocol.")
                    }
                }
            }
        }
    }
}
