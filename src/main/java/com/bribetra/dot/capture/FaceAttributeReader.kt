/*
 * Reads single face attributes from the adapter and wraps them. Any IFaceException becomes null,
 * which callers must treat as an unavailable attribute.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.quality.FaceAttribute
import com.bribetra.dot.face.quality.HeadPoseAttribute
import com.bribetra.iface.IFaceException
import com.bribetra.iface.enums.FaceAttributeId

public class FaceAttributeReader(private val faceAdapter: FaceAnalysis) {

    public fun getFaceAttribute(faceAttributeId: FaceAttributeId): FaceAttribute? {
        return try {
            val icaoFaceAttributeValue = faceAdapter.getAttributeValue(faceAttributeId)
            FaceAttribute.of(icaoFaceAttributeValue)
        } catch (ignored: IFaceException) {
            null
        }
    }

    public fun getHeadPoseAttribute(faceAttributeId: FaceAttributeId): HeadPoseAttribute? {
        return try {
            // Head pose is built from the attribute score rather than the attribute value used by
            // getFaceAttribute.
            val icaoHeadPoseAttributeScore = faceAdapter.getAttributeScore(faceAttributeId)
            HeadPoseAttribute.of(icaoHeadPoseAttributeScore)
        } catch (ignored: IFaceException) {
            null
        }
    }
}
