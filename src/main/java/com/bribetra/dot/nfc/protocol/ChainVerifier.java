/*
 * Decides whether a certificate is accepted against a given set of trusted certificates.
 */
package com.bribetra.dot.nfc.protocol;

import java.security.cert.X509Certificate;
import java.util.Set;

public interface ChainVerifier {

    boolean verify(X509Certificate certificate, Set<X509Certificate> trustStore);
}
