package com.bribetra.dot.core.serialization

import com.bribetra.dot.encryption.Hef
import com.bribetra.dot.lifecycle.EncryptionWrapper
import com.bribetra.dot.lifecycle.ProtoContentSerializer

/**
 * Content Serializer Factory
 *
 * Creates an instance of the content serializer.
 *
 */
object ContentSerializerFactory {
    /**
     * Creates an instance of the content serializer.
     *
     * @return an instance of the content serializer
     */
    fun create(): ContentSerializer {
        // A new Hef is created for each serializer, so separate serializers never share one.
        val he = Hef.create()
        return ProtoContentSerializer(EncryptionWrapper(he))
    }
}
