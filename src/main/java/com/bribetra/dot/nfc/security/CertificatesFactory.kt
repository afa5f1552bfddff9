/*
 * Reads the X.509 certificates in a stream through the Bouncy Castle provider and returns them as
 * a set. Providers are installed before each read, and any failure is rethrown as a
 * RuntimeException.
 */
package com.bribetra.dot.nfc.security

import com.bribetra.dot.nfc.protocol.SecurityProviderInstaller
import java.io.InputStream
import java.security.NoSuchProviderException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import kotlin.jvm.JvmStatic

object CertificatesFactory {
  @JvmStatic
  fun create(inputStream: InputStream): Set<X509Certificate> {
    try {
      return createOrThrowException(inputStream)
    } catch (exception: Exception) {
      // Catching Exception also covers failures from provider installation, and the original
      // exception stays as the cause.
      throw RuntimeException("Unable to create certificates.", exception)
    }
  }

  @Throws(NoSuchProviderException::class, CertificateException::class)
  private fun createOrThrowException(inputStream: InputStream): Set<X509Certificate> {
    // This has to run first, because getInstance with BC throws NoSuchProviderException when that
    // provider is not registered.
    SecurityProviderInstaller.installProviders()
    // Entries that are not X509Certificate are dropped, and toSet removes duplicate certificates.
    return CertificateFactory.getInstance("X.509", "BC")
        .generateCertificates(inputStream)
        .filterIsInstance<X509Certificate>()
        .toSet()
  }
}
