/*
 * Lists the encoded formats an Image can carry: JPEG and JPEG 2000.
 */
package com.bribetra.dot.image

enum class ImageFormat {
    JPEG,
    JPEG_2000
}
