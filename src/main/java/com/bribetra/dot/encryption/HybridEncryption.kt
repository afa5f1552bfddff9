/*
 * Encrypts bytes under a new 256-bit AES key with CBC and a random IV. It then wraps that key with
 * RSA-OAEP, using a public key unmasked from stored bytes. Each call makes its own key, IV and
 * ciphers.
 */
package com.bribetra.dot.encryption

import java.security.Key
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import kotlin.experimental.xor

/** Hybrid encryption scheme: a random AES key encrypts the content and RSA encrypts that key. */
class HybridEncryption : BytesProcessor {
  override fun process(plaintext: ByteArray): EncryptedPayload {
    val keyGenerator = KeyGenerator.getInstance("AES").apply { init(256) }
    val secretKey: Key = keyGenerator.generateKey()

    val rsaCipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-256andMGF1Padding")

    // Each stored byte is XORed with the ByteTable byte at the same index, so the table needs an
    // entry for every one of the 550 indexes.
    val publicKeyBytes =
        maskedKey.mapIndexed { index, byte -> byte.xor(ByteTable.getTable()[index]) }.toByteArray()

    val keySpec = X509EncodedKeySpec(publicKeyBytes)

    // generatePublic throws InvalidKeySpecException unless the unmasked bytes form a valid X.509
    // public-key encoding.
    rsaCipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(keySpec))

    // Only the 32 raw AES key bytes go through RSA.
    val wrappedKey = rsaCipher.doFinal(secretKey.encoded)

    val iv = ByteArray(16)

    SecureRandom().nextBytes(iv)

    val aesCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")

    aesCipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(iv))

    // PKCS5 padding rounds up to whole 16-byte blocks, so 20 bytes give 32 and an empty array
    // gives 16.
    val content = aesCipher.doFinal(plaintext)

    return EncryptedPayload(wrappedKey, iv, content)
  }

  companion object {
    // Placeholder for the X.509 RSA public key, masked with ByteTable.
    private val maskedKey = ByteArray(550)
  }
}
