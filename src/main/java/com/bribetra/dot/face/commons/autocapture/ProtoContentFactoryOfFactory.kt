/*
 * Supplies the ProtoContentFactory to use. Each call builds a new AutoCaptureContentFactory around
 * ContentSerializerFactory.create().
 */
package com.bribetra.dot.face.commons.autocapture

import com.bribetra.dot.core.serialization.ContentSerializerFactory
import com.bribetra.dot.facecontent.AutoCaptureContentFactory

object ProtoContentFactoryOfFactory {
    fun create(): ProtoContentFactory {
        return AutoCaptureContentFactory(ContentSerializerFactory.create())
    }
}
