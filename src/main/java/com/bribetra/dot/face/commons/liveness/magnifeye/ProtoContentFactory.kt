/*
 * Contract that combines three face image byte arrays into one byte array.
 */
package com.bribetra.dot.face.commons.liveness.magnifeye

interface ProtoContentFactory {

    fun create(distantFaceImageBytes: ByteArray, mediumFaceImageBytes: ByteArray, closeUpFaceImageBytes: ByteArray): ByteArray

}
