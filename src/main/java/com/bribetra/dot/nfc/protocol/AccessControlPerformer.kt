/*
 * Contract for running access control from an NfcKey. Result names the protocol that succeeded,
 * and AccessControlAdapter fills in only that protocol's result, leaving the other null.
 */
package com.bribetra.dot.nfc.protocol

import com.bribetra.dot.nfc.NfcKey
import com.bribetra.dot.nfc.access.AccessControlProtocol
import net.sf.scuba.smartcards.CardServiceException

internal interface AccessControlPerformer {
    @Throws(CardServiceException::class)
    fun perform(nfcKey: NfcKey): Result
    data class Result(
            val protocol: AccessControlProtocol,
            val paceResult: ChipAuthenticationData.Result?,
            val bacResult: BacProtocol.Result?
    )
}
