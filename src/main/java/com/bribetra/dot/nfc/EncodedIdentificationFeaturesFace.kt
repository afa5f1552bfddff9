package com.bribetra.dot.nfc

import com.bribetra.dot.image.Image

/**
 * ICAO 9303 DG2: the face image, null when it could not be read.
 */
data class EncodedIdentificationFeaturesFace(
    val faceImage: Image?
)
