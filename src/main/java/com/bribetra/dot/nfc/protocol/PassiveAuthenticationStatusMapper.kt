/*
 * Converts the integer result of passive authentication into a DataAuthenticationStatus tagged
 * with the passive authentication protocol.
 */
package com.bribetra.dot.nfc.protocol

import com.bribetra.dot.nfc.authentication.DataAuthenticationStatus
import com.bribetra.dot.nfc.lds.Lds1eMrtdApplication

internal class PassiveAuthenticationStatusMapper(
    private val passiveAuthenticationProtocol: DefaultPassiveAuthenticationProtocol
) : DataAuthenticator {
    /**
     * The when branches 0, 1 and 2 pair with evaluate's 1, 2 and 3 once passed through minusOne.
     * Any other value throws NoWhenBranchMatchedException.
     */
    override fun authenticateData(lds1eMrtdApplication: Lds1eMrtdApplication, parsedLds: PassportFiles): DataAuthenticationStatus {
        // evaluate() yields 1 (authenticated), 2 (denied) or 3 (no authority certificates)
        val status: DataAuthenticationStatus.Status = when (ArrayHelper.minusOne(passiveAuthenticationProtocol.evaluate(lds1eMrtdApplication, parsedLds))) {
            0 -> DataAuthenticationStatus.Status.AUTHENTICATED
            1 -> DataAuthenticationStatus.Status.DENIED
            2 -> DataAuthenticationStatus.Status.AUTHORITY_CERTIFICATES_NOT_PROVIDED
            else -> throw NoWhenBranchMatchedException()
        }
        return DataAuthenticationStatus(status, DataAuthenticationStatus.Protocol.PASSIVE_AUTHENTICATION)
    }
}
