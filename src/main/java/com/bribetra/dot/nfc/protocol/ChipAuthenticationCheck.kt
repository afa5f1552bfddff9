/*
 * Runs chip authentication with the keys listed in the card's DG14 and reports the outcome as a
 * count. It returns 2 when DG14 cannot be read or lacks a ChipAuthenticationInfo or a
 * ChipAuthenticationPublicKeyInfo, and 1 when EF.COM can be parsed afterwards; otherwise it throws
 * ChipAuthenticationFailedException.
 */
package com.bribetra.dot.nfc.protocol

import org.jmrtd.lds.ChipAuthenticationInfo
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG14File

internal class ChipAuthenticationCheck(
    private val ldsFileFactory: DefaultLdsFileFactory,
    private val passportServiceAdapter: DefaultPassportServiceAdapter
) : CardCounter {
    override fun count(): Int {
        // readFile turns any read or parse error into null, so an unreadable file 270 ends in the
        // return of 2 below.
        val dG14File = ldsFileFactory.readFile(passportServiceAdapter, 270, DG14File::class.java)
        val chipAuthinfos =
            dG14File?.securityInfos?.firstOrNull { it is ChipAuthenticationInfo } as ChipAuthenticationInfo?
                ?: return 2
        val pubkeyInfos =
            dG14File?.securityInfos?.firstOrNull { it is ChipAuthenticationPublicKeyInfo } as ChipAuthenticationPublicKeyInfo?
                ?: return 2
        // The returned result is not used. Any exception thrown here is outside the try below and
        // reaches the caller unchanged.
        passportServiceAdapter.doChipAuthentication(
            chipAuthinfos.keyId,
            chipAuthinfos.objectIdentifier,
            pubkeyInfos.objectIdentifier,
            pubkeyInfos.subjectPublicKey
        )

        // Reading EF.COM over the newly established channel shows whether chip authentication worked
        return try {
            passportServiceAdapter.openFile(0x011E).use { COMFile(it) }
            1
        } catch (e: Exception) {
            throw ChipAuthenticationFailedException()
        }
    }
}
