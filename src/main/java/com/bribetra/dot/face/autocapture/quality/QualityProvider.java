/*
 * Contract for the quality attributes to check, looked up by id or taken all at once.
 */
package com.bribetra.dot.face.autocapture.quality;

import java.util.Set;

/**
 * A set of quality attributes for face auto-capture.
 */
public interface QualityProvider {

    QualityAttribute findQualityAttributeById(QualityAttributeId qualityAttributeId);

    Set<QualityAttribute> getQualityAttributes();
}
