package com.bribetra.dot.nfc.lds

/**
 * The raw bytes of one LDS1 elementary file; null bytes mark a file that is present but not readable.
 */
class Lds1ElementaryFile @JvmOverloads constructor(
    val bytes: ByteArray? = null
)
