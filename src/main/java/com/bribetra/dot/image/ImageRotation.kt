/*
 * Models the four clockwise right-angle rotations, each paired with its degree value.
 */
package com.bribetra.dot.image

enum class ImageRotation(
    val degrees: Int
) {
    NO_ROTATION(0),
    CLOCKWISE_90(90),
    CLOCKWISE_180(180),
    CLOCKWISE_270(270);

    companion object {

        @JvmStatic
        fun of(degrees: Int): ImageRotation = when (degrees) {
            NO_ROTATION.degrees -> NO_ROTATION
            CLOCKWISE_90.degrees -> CLOCKWISE_90
            CLOCKWISE_180.degrees -> CLOCKWISE_180
            CLOCKWISE_270.degrees -> CLOCKWISE_270
            else -> throw IllegalArgumentException("Unsupported argument 'degrees': $degrees")
        }

    }

}
