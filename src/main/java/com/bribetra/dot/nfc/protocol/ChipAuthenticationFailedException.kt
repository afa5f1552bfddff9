/*
 * Unchecked exception carrying a fixed message about failing to establish a secure connection.
 */
package com.bribetra.dot.nfc.protocol

internal class ChipAuthenticationFailedException : RuntimeException("Unable to establish secure connection.")
