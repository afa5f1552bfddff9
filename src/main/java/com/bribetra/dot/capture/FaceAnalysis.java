/*
 * Describes the analysis results available for one face: basic info, template and conditions info,
 * per-attribute values and scores, the face image, and creation of a template.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.image.BgrRawImage;
import com.bribetra.iface.ConditionsInfo;
import com.bribetra.iface.FaceBasicInfo;
import com.bribetra.iface.TemplateInfo;
import com.bribetra.iface.enums.FaceAttributeId;

public interface FaceAnalysis {
    FaceBasicInfo getBasicInfo();

    TemplateInfo getTemplateInfo(byte[] template);

    ConditionsInfo[] getConditionsInfo(String conditions);

    double getAttributeValue(FaceAttributeId attributeId);

    float getAttributeScore(FaceAttributeId attributeId);

    BgrRawImage getImage();

    byte[] createTemplate();
}
