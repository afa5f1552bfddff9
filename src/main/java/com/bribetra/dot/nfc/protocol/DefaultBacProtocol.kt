/*
 * Runs Basic Access Control through the passport service, turning a normal return into APPROVED
 * and a CardServiceException into a logged DENIED.
 */
package com.bribetra.dot.nfc.protocol

import com.bribetra.dot.core.Logger
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.BACKey

internal class DefaultBacProtocol(
        passportServiceAdapter: DefaultPassportServiceAdapter
) : BacProtocol {
    private val passportServiceAdapter: PassportCardService = passportServiceAdapter

    override fun perform(accessKeySpec: BACKey): BacProtocol.Result {
        return try {
            // Only CardServiceException is caught; any other exception from this call propagates
            // to the caller instead of becoming DENIED.
            passportServiceAdapter.doBasicAccessControl(accessKeySpec)
            BacProtocol.Result(BacProtocol.Result.BacStatus.APPROVED)
        } catch (e: CardServiceException) {
            Logger.w(logTag, "BAC access protocol failed.", e)
            BacProtocol.Result(BacProtocol.Result.BacStatus.DENIED)
        }
    }

    companion object {
        private val logTag = "dot-nfc:" + "l"
    }
}
