/*
 * Accepts a certificate when it is within its validity period and its signature verifies against
 * the public key of at least one trusted certificate.
 */
package com.bribetra.dot.nfc.protocol;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Set;

public final class DefaultChainVerifier implements ChainVerifier {

    @Override
    public final boolean verify(final X509Certificate certificate, final Set<X509Certificate> trustedCertificates) {
        try {
            // A certificate that is expired or not yet valid is rejected before any key is tried.
            certificate.checkValidity();
        } catch (Exception exception) {
            return false;
        }

        for (final X509Certificate trustedCertificate : trustedCertificates) {
            final PublicKey trustedPublicKey = trustedCertificate.getPublicKey();
            try {
                certificate.verify(trustedPublicKey);
                return true;
            } catch (Exception exception) {
                // not signed by this key, try the next trusted certificate
            }
        }

        // Also reached when the trusted set is empty.
        return false;
    }
}
