/*
 * Supplies the ProtoContentFactory implementation as a MagnifEyeContentFactory backed by a
 * serializer factory.
 */
package com.bribetra.dot.face.commons.liveness.magnifeye

import com.bribetra.dot.core.serialization.ContentSerializerFactory
import com.bribetra.dot.facecontent.MagnifEyeContentFactory

object ProtoContentFactoryOfFactory {

    /**
     * Each call constructs a new MagnifEyeContentFactory, and this object itself keeps no state.
     */
    fun create(): com.bribetra.dot.face.commons.liveness.magnifeye.ProtoContentFactory {
        return MagnifEyeContentFactory(ContentSerializerFactory.create())
    }

}
