/*
 * Adapts an iface Face to the FaceAnalysis interface, and each call delegates to the wrapped face
 * or to its default face handler. Attributes can be read in two forms: getAttributeScore returns
 * the raw float unchanged, while getAttributeValue looks up the attribute's descriptor and maps
 * the raw value through the shared default scorer over that descriptor's range. getImage wraps the
 * face's crop image as a BgrRawImage.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.image.BgrRawImageFactory;
import com.bribetra.dot.image.BgrRawImage;
import com.bribetra.iface.ConditionsInfo;
import com.bribetra.iface.Face;
import com.bribetra.iface.FaceBasicInfo;
import com.bribetra.iface.TemplateInfo;
import com.bribetra.iface.enums.FaceAttributeId;

public final class FaceAdapter implements FaceAnalysis
{
    private final Face face;

    public FaceAdapter(final Face face)
    {
        this.face = face;
    }

    @Override
    public final double getAttributeValue(final FaceAttributeId attributeId)
    {
        final float rawValue = face.getAttribute(attributeId);
        // The descriptor is used without a null check, so each attribute queried here needs a
        // registered descriptor.
        AttributeDescriptor descriptor = FaceAttributeDescriptors.findDescriptor(attributeId);
        return Scorers.defaultScorer.normalize(rawValue, descriptor.getRange());
    }

    @Override
    public final float getAttributeScore(final FaceAttributeId attributeId)
    {
        return face.getAttribute(attributeId);
    }

    @Override
    public final FaceBasicInfo getBasicInfo()
    {
        return face.getBasicInfo();
    }

    @Override
    public final TemplateInfo getTemplateInfo(final byte[] template)
    {
        return face.getDefaultFaceHandler().getTemplateInfo(template);
    }

    @Override
    public final ConditionsInfo[] getConditionsInfo(final String policy)
    {
        return face.evaluateConditionsFailFast(policy);
    }

    @Override
    public final BgrRawImage getImage()
    {
        return BgrRawImageFactory.create(this.face.getCropImage());
    }

    @Override
    public final byte[] createTemplate()
    {
        return face.createTemplate();
    }
}
