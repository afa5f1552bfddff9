/*
 * Runs Active Authentication against the chip and reduces the outcome to an int code: 3 when DG15
 * can't be read, 1 when the chip's response verifies, and 2 otherwise. count() reads DG14 and
 * DG15, sends a fresh random challenge together with DG15's public key through the passport
 * service, and hands the returned AAResult to isAuthentic. The signature algorithm comes from the
 * first ActiveAuthenticationInfo in DG14. It falls back to SHA1WithRSA/ISO9796-2 with SHA-1 when
 * DG14 is absent or holds no such entry.
 */
package com.bribetra.dot.nfc.protocol

import com.bribetra.dot.core.Logger
import net.sf.scuba.smartcards.CardServiceException
import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.crypto.digests.SHA1Digest
import org.bouncycastle.crypto.engines.RSAEngine
import org.bouncycastle.crypto.params.RSAKeyParameters
import org.bouncycastle.crypto.signers.ISO9796d2Signer
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.jmrtd.PassportService
import org.jmrtd.Util
import org.jmrtd.lds.ActiveAuthenticationInfo
import org.jmrtd.lds.icao.DG14File
import org.jmrtd.lds.icao.DG15File
import org.jmrtd.protocol.AAResult
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import javax.crypto.Cipher

internal class ActiveAuthenticationCheck(
        ldsFileFactory: DefaultLdsFileFactory,
        passportServiceAdapter: DefaultPassportServiceAdapter,
        private val secureRandomAdapter: ByteSource
) : Counter {
    private val ldsFileFactory: ElementaryFileReader = ldsFileFactory
    private val passportServiceAdapter: PassportCardService = passportServiceAdapter

    override fun count(): Int {
        // This runs before any lookup, because isAuthentic requests digests, ciphers and
        // signatures from the BouncyCastle provider by name, and any failure there ends in code 2.
        SecurityProviderInstaller.installProviders()
        // DG14 may come back null; that only switches the algorithm choice to the SHA-1 defaults
        // below.
        val dg14 = ldsFileFactory.readFile(passportServiceAdapter, PassportService.EF_DG14, DG14File::class.java)
        // Without DG15 there is no public key to check the response against, so the chip is never
        // challenged.
        val dg15 = ldsFileFactory.readFile(passportServiceAdapter, PassportService.EF_DG15, DG15File::class.java) ?: return 3

        val challenge = secureRandomAdapter.getBytes()
        val aaResult = try {
            val publicKey = dg15.publicKey
            val digestAlgorithm: String
            val signatureAlgorithm: String
            if (dg14 != null) {
                val securityInfos = dg14.securityInfos.asSequence()
                        .filterIsInstance<ActiveAuthenticationInfo>()
                if (securityInfos.toList().isNotEmpty()) {
                    val aaInfo = securityInfos.first()
                    signatureAlgorithm = ActiveAuthenticationInfo.lookupMnemonicByOID(aaInfo.signatureAlgorithmOID)
                    digestAlgorithm = Util.inferDigestAlgorithmFromSignatureAlgorithm(signatureAlgorithm)
                } else {
                    signatureAlgorithm = "SHA1WithRSA/ISO9796-2"
                    digestAlgorithm = "SHA-1"
                }
            } else {
                signatureAlgorithm = "SHA1WithRSA/ISO9796-2"
                digestAlgorithm = "SHA-1"
            }

            passportServiceAdapter.doActiveAuthentication(publicKey, digestAlgorithm, signatureAlgorithm, challenge)
        } catch (e: CardServiceException) {
            // Card errors and unknown algorithm names both leave aaResult null, which gives code
            // 2; other exception types propagate out of count().
            Logger.w(logTag, "Active authentication failed", e)
            null
        } catch (e1: NoSuchAlgorithmException) {
            Logger.w(logTag, "Invalid signature algorithm", e1)
            null
        }

        return if (aaResult != null && isAuthentic(aaResult)) {
            1
        } else {
            2
        }
    }

    companion object {
        private val logTag = "dot-nfc:" + "k"

        private fun isAuthentic(aaResult: AAResult): Boolean {
            val digestAlgorithm = aaResult.digestAlgorithm
            val signatureAlgorithm = aaResult.signatureAlgorithm
            val publicKey = aaResult.publicKey
            val publicKeyAlgorithm = publicKey.algorithm
            val challenge = aaResult.challenge
            val signature = aaResult.response

            try {
                // RSA path: raw RSA with the public key undoes the signature, and recoverMessage
                // extracts the embedded message part sized by the digest length. The ISO 9796-2
                // signer then checks that part plus the challenge against the original response.
                // The signer always hashes with SHA-1; digestAlgorithm only sets the length passed
                // to recoverMessage.
                if ("RSA" == publicKeyAlgorithm && signatureAlgorithm.contains(publicKeyAlgorithm)) {
                    val digest = MessageDigest.getInstance(digestAlgorithm, BouncyCastleProvider.PROVIDER_NAME)
                    val sigOutputBuffer = Cipher.getInstance("RSA/NONE/NoPadding", BouncyCastleProvider.PROVIDER_NAME)
                    val rsaEngine = RSAEngine()
                    val messageDigest = SHA1Digest()
                    val response = ISO9796d2Signer(rsaEngine, messageDigest, true)
                    val rsaPublicKey = publicKey as RSAPublicKey
                    sigOutputBuffer.init(Cipher.DECRYPT_MODE, rsaPublicKey)
                    response.init(false, RSAKeyParameters(false, rsaPublicKey.modulus, rsaPublicKey.publicExponent))
                    val sig = sigOutputBuffer.doFinal(signature)
                    val plaintext = Util.recoverMessage(digest.digestLength, sig)
                    response.update(plaintext, 0, plaintext.size)
                    response.update(challenge, 0, challenge.size)
                    return response.verifySignature(signature)
                }
                // An EC key always proceeds, while an ECDSA key proceeds only if the signature
                // algorithm name contains ECDSA. Any other key is rejected, including an RSA key
                // whose signature algorithm name lacks RSA.
                if ("EC" != publicKeyAlgorithm && ("ECDSA" != publicKeyAlgorithm || !signatureAlgorithm.contains(publicKeyAlgorithm))) {
                    Logger.w(logTag, "Unsupported AA public key type ${publicKey.javaClass.simpleName}")
                    return false
                }

                val signature1 = Signature.getInstance(signatureAlgorithm, BouncyCastleProvider.PROVIDER_NAME)
                signature1.initVerify(publicKey)
                if (signature.size % 2 != 0) {
                    Logger.i(logTag, "Active Authentication response is not of even length")
                }

                // The response is taken as r followed by s, each half its length: 64 bytes give
                // two 32-byte integers, and with 65 bytes the last byte is ignored.
                val sLength = signature.size / 2
                val r = Util.os2i(signature, 0, sLength)
                val s = Util.os2i(signature, sLength, sLength)
                signature1.update(challenge)
                // JCA ECDSA verification expects a DER SEQUENCE of two INTEGERs, so the raw halves
                // are re-encoded before verify.
                val encodedSBytes = DERSequence(arrayOf<ASN1Encodable>(ASN1Integer(r), ASN1Integer(s))).encoded
                return signature1.verify(encodedSBytes)
            } catch (e: Exception) {
                // Any exception, such as a failed RSAPublicKey cast or a missing provider, is
                // logged and treated as not authentic.
                Logger.w(logTag, "Failed to verify active authentication result", e)
                return false
            }
        }
    }
}
