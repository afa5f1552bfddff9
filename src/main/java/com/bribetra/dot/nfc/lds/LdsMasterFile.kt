/*
 * Holds the single Lds1eMrtdApplication of an LDS master file as a data-class value.
 */
package com.bribetra.dot.nfc.lds

data class LdsMasterFile(
    val lds1eMrtdApplication: Lds1eMrtdApplication,
)
