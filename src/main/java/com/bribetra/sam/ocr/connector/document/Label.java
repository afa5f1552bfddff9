/*
 * Immutable label definition: a required region of interest and properties string, plus an
 * optional scale, content, and optional feature model and sequencer model indices.
 */
package com.bribetra.sam.ocr.connector.document;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class Label {
    private final Roi roi;
    /**
     * Boxed types let scale and the two indices be null to mean absent; callers must check for
     * null before unboxing them.
     */
    private final Double scale;
    private final String content;
    private final String properties;
    /**
     * No range check is applied; negative values are accepted here.
     */
    private final Integer featureModelIndex;
    private final Integer sequencerModelIndex;

    private Label(Roi roi, Double scale, String content, String properties, Integer featureModelIndex, Integer sequencerModelIndex) {
        if (roi == null) {
            throw new IllegalArgumentException("'roi' must not be null");
        }
        // Properties is required, yet content is not checked and may be null.
        if (properties == null) {
            throw new IllegalArgumentException("'properties' must not be null");
        }

        this.roi = roi;
        this.scale = scale;
        this.content = content;
        this.properties = properties;
        this.featureModelIndex = featureModelIndex;
        this.sequencerModelIndex = sequencerModelIndex;
    }

    public static Label of(Roi roi, Double scale, String content, String properties, Integer featureModelIndex, Integer sequencerModelIndex) {
        return new Label(roi, scale, content, properties, featureModelIndex, sequencerModelIndex);
    }

    public Roi getRoi() {
        return roi;
    }

    public String getContent() {
        return content;
    }

    public Double getScale() {
        return scale;
    }

    public String getProperties() {
        return properties;
    }

    public Integer getFeatureModelIndex() {
        return featureModelIndex;
    }

    public Integer getSequencerModelIndex() {
        return sequencerModelIndex;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
