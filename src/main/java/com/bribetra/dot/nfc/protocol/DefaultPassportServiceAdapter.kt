/*
 * Wraps a JMRTD PassportService so that the protocol code talks to the card through the
 * PassportCardService interface, with each method forwarding to one service call. setService must
 * run before any other method, because the service is lateinit and is not created here. connect
 * opens the service and close closes it.
 */
package com.bribetra.dot.nfc.protocol

import net.sf.scuba.smartcards.CardFileInputStream
import org.jmrtd.BACKey
import org.jmrtd.PassportService
import org.jmrtd.protocol.AAResult
import org.jmrtd.protocol.BACResult
import org.jmrtd.protocol.EACCAResult
import org.jmrtd.protocol.PACEResult
import java.math.BigInteger
import java.security.PublicKey
import java.security.spec.AlgorithmParameterSpec

internal class DefaultPassportServiceAdapter : PassportCardService {
    /**
     * Accessing this before setService throws UninitializedPropertyAccessException.
     */
    private lateinit var passportService: PassportService

    /**
     * The returned stream reads the file from the card. Callers such as the master file reader
     * close it with use.
     */
    override fun openFile(fid: Short): CardFileInputStream {
        val inputStream = passportService.getInputStream(fid)
        return inputStream
    }

    override fun doActiveAuthentication(
        publicKey: PublicKey,
        digestAlgorithm: String,
        signatureAlgorithm: String,
        challenge: ByteArray
    ): AAResult {
        return passportService.doAA(publicKey, digestAlgorithm, signatureAlgorithm, challenge)
    }

    override fun doBasicAccessControl(bacKey: BACKey): BACResult {
        return passportService.doBAC(bacKey)
    }

    override fun doChipAuthentication(
        keyId: BigInteger?,
        oid: String,
        publicKeyOID: String,
        publicKey: PublicKey
    ): EACCAResult {
        return passportService.doEACCA(keyId, oid, publicKeyOID, publicKey)
    }

    override fun doPace(
        keySpec: BACKey,
        oid: String,
        params: AlgorithmParameterSpec,
        parameterId: BigInteger
    ): PACEResult {
        return passportService.doPACE(keySpec, oid, params, parameterId)
    }

    override fun connect() {
        passportService.open()
    }

    override fun setService(passportService: PassportService) {
        this.passportService = passportService
    }

    /**
     * The flag is passed straight to sendSelectApplet and tells it whether PACE succeeded.
     */
    override fun setSecure(hasPaceSucceeded: Boolean) {
        passportService.sendSelectApplet(hasPaceSucceeded)
    }

    override fun close() {
        passportService.close()
    }
}
