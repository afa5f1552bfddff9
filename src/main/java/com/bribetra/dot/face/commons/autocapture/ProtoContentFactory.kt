package com.bribetra.dot.face.commons.autocapture

/**
 * See also the
 * [com.bribetra.dot.facecontent.AutoCaptureContentFactory]
 */
interface ProtoContentFactory {

    /**
     * Both the input and the result are nullable.
     */
    fun create(imageBytes: ByteArray?): ByteArray?
}
