/*
 * Performs passive authentication of the read LDS data and returns 1 when it passes, 2 when it
 * fails, and 3 when no authority certificates were given. Three checks must all hold. First, the
 * SOD signature must verify against the document signing certificate. Second, that certificate
 * must chain to the authority set through the ChainVerifier. Third, the data group hashes in the
 * SOD must match both the COM tag list and the actual data group bytes.
 */
package com.bribetra.dot.nfc.protocol

import com.bribetra.dot.core.Logger
import com.bribetra.dot.nfc.lds.Lds1eMrtdApplication
import org.jmrtd.lds.LDSFileUtil
import org.jmrtd.lds.SODFile
import java.security.MessageDigest
import java.security.Signature
import java.security.cert.X509Certificate
import java.security.spec.AlgorithmParameterSpec

private val logTag = "dot-nfc:".plus(DefaultPassiveAuthenticationProtocol::class.java.simpleName)

internal class DefaultPassiveAuthenticationProtocol(
    private val authorityCertificates: Set<X509Certificate>,
    private val documentSignerCertificateValidator: ChainVerifier
) : PassportCheck {
    override fun evaluate(lds1eMrtdApplication: Lds1eMrtdApplication, parsedLds: PassportFiles): Int {
        // Providers are installed before anything else because the signature and digest lookups
        // request the "BC" provider by name.
        SecurityProviderInstaller.installProviders()
        if (authorityCertificates.isEmpty()) return 3
        val sodFile = parsedLds.sodFile
        var signed = false

        // Any exception while verifying leaves signed false, but the certificate and hash checks
        // still run.
        try {
            val signatureAlgorithm = getSignatureAlgorithm(sodFile)
            val sig = Signature.getInstance(signatureAlgorithm, "BC")
            val digestEncryptionAlgorithmParams: AlgorithmParameterSpec? = sodFile.digestEncryptionAlgorithmParams
            if (digestEncryptionAlgorithmParams != null) {
                sig.setParameter(digestEncryptionAlgorithmParams)
            }

            sig.initVerify(sodFile.docSigningCertificate)
            sig.update(sodFile.eContent)
            signed = sig.verify(sodFile.encryptedDigest)
        } catch (e: Exception) {
            Logger.w(logTag, "Failed to verify signature", e)
        }
        val certificateValid =
            documentSignerCertificateValidator.verify(parsedLds.sodFile.docSigningCertificate, authorityCertificates)
        val dataGroupHashesValid = DataGroupMap(lds1eMrtdApplication).verifyDataGroupHashes(parsedLds)
        return if (signed && certificateValid && dataGroupHashesValid) 1 else 2
    }

    private companion object {
        private fun getSignatureAlgorithm(file: SODFile): String {
            val digestEncryptionAlgorithm = file.digestEncryptionAlgorithm
            // For this PSS name, the signer digest name loses its hyphens and gains a suffix, e.g.
            // SHA-256 becomes SHA256withRSA/PSS. Other names pass through unchanged.
            return if ("SSAwithRSA/PSS" == digestEncryptionAlgorithm) {
                val digestAlgorithmJCAName = file.signerInfoDigestAlgorithm.replace("-", "")
                digestAlgorithmJCAName.plus("withRSA/PSS")
            } else digestEncryptionAlgorithm
        }

        private fun DataGroupMap.verifyDataGroupHashes(parsedLds: PassportFiles): Boolean {
            val hashes = parsedLds.sodFile.dataGroupHashes
            val dataGroupNumbers = hashes.keys
            val set = HashSet<Int>()
            for (tag in parsedLds.comFile.tagList) {
                set.add(LDSFileUtil.lookupDataGroupNumberByTag(tag))
            }
            // The data group numbers listed in COM must equal the set hashed in the SOD,
            // regardless of order.
            var dataGroupsMatch = set == dataGroupNumbers

            val digest = try {
                MessageDigest.getInstance(parsedLds.sodFile.digestAlgorithm, "BC")
            } catch (e: Exception) {
                Logger.w(logTag, "Invalid digest algorithm", e)
                return false
            }
            for (dataGroupNumber in dataGroupNumbers) {
                val hash = hashes[dataGroupNumber]
                // A data group that the DataGroupMap does not return is skipped and does not
                // affect the result.
                val dataGroup = getDataGroup(dataGroupNumber) ?: continue
                val dataGroupHash = digest.digest(dataGroup)
                digest.reset()
                // isEqual compares the stored hash with the computed one, and a single mismatch
                // makes the whole check false.
                val hashesMatch = MessageDigest.isEqual(hash, dataGroupHash)
                dataGroupsMatch = dataGroupsMatch && hashesMatch
            }
            return dataGroupsMatch
        }
    }
}
