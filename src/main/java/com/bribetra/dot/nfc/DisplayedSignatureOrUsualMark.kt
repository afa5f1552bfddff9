package com.bribetra.dot.nfc

import com.bribetra.dot.image.Image

/**
 * ICAO 9303 DG7: the displayed signature or usual mark, null when it could not be read.
 */
data class DisplayedSignatureOrUsualMark(
    val image: Image?
)
