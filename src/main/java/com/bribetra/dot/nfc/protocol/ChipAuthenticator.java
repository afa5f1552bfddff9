/*
 * Authenticates the chip for a given PACE mapping type and reports the outcome as a status; card
 * errors surface as CardServiceException.
 */
package com.bribetra.dot.nfc.protocol;

import com.bribetra.dot.nfc.authentication.ChipAuthenticationStatus;

import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.lds.PACEInfo;

public interface ChipAuthenticator {

    ChipAuthenticationStatus authenticate(PACEInfo.MappingType mappingType) throws CardServiceException;
}
