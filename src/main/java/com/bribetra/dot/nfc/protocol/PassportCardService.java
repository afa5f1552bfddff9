/*
 * Card session operations over a jmrtd PassportService given through setService: connecting and
 * closing, the BAC, PACE, chip and active authentication protocols, a secure-mode switch, and
 * opening files by id. Every operation except setService and close declares CardServiceException,
 * so card failures reach callers as checked errors.
 */
package com.bribetra.dot.nfc.protocol;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;

import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.protocol.AAResult;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACCAResult;
import org.jmrtd.protocol.PACEResult;

public interface PassportCardService {

    CardFileInputStream openFile(short masterFileId) throws CardServiceException;

    void setService(PassportService passportService);

    void connect() throws CardServiceException;

    void close();

    void setSecure(boolean secure) throws CardServiceException;

    AAResult doActiveAuthentication(
            PublicKey publicKey,
            String digestAlgorithm,
            String signatureAlgorithm,
            byte[] challenge
    ) throws CardServiceException;

    BACResult doBasicAccessControl(
            BACKey bacKey
    ) throws CardServiceException;

    PACEResult doPace(
            BACKey bacKey,
            String oid,
            AlgorithmParameterSpec algorithmParameterSpec,
            BigInteger bigInteger
    ) throws CardServiceException;

    EACCAResult doChipAuthentication(
            BigInteger keyId,
            String keyAgreementOid,
            String cipherAlgorithm,
            PublicKey publicKey
    ) throws CardServiceException;
}
