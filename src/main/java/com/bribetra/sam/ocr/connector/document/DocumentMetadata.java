/*
 * Immutable description of a document type: a non-blank id, an optional properties string, lists
 * of texts, labels, feature models and sequencer models, and an optional alignment template. The
 * factory of forwards to the constructor, which rejects a null or blank id and any null list.
 * Empty lists are accepted. Lists are stored as given, so later changes made through the caller's
 * reference are visible through the getters.
 */
package com.bribetra.sam.ocr.connector.document;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class DocumentMetadata {

    private final String id;
    /**
     * May be null; no check covers it.
     */
    private final String properties;
    private final List<Text> texts;
    private final List<Label> labels;
    private final List<FeatureModel> featureModels;
    private final List<SequencerModel> sequencerModels;
    /**
     * May be null, unlike the four lists.
     */
    private final Template alignmentTemplate;

    private DocumentMetadata(String id, String properties, List<Text> texts, List<Label> labels, List<FeatureModel> featureModels, List<SequencerModel> sequencerModels, Template alignmentTemplate) {
        if (id == null) {
            throw new IllegalArgumentException("'id' must not be null");
        }

        // Rejects whitespace-only ids: trim() strips characters up to U+0020, so "   " becomes ""
        // and fails, while " a " passes and is stored untrimmed.
        if ("".equals(id.trim())) {
            throw new IllegalArgumentException("'id' must not be blank");
        }

        // Only null is rejected here; an empty list, or a list that contains null elements,
        // passes.
        if (texts == null) {
            throw new IllegalArgumentException("'texts' must not be null");
        }

        if (labels == null) {
            throw new IllegalArgumentException("'labels' must not be null");
        }
        if (featureModels == null) {
            throw new IllegalArgumentException("'featureModels' must not be null");
        }
        if (sequencerModels == null) {
            throw new IllegalArgumentException("'sequencerModels' must not be null");
        }

        this.id = id;
        this.properties = properties;
        this.texts = texts;
        this.labels = labels;
        this.featureModels = featureModels;
        this.sequencerModels = sequencerModels;
        this.alignmentTemplate = alignmentTemplate;
    }

    public String getId() {
        return id;
    }

    public String getProperties() {
        return properties;
    }

    public List<Text> getTexts() {
        return texts;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public List<FeatureModel> getFeatureModels() {
        return featureModels;
    }

    public List<SequencerModel> getSequencerModels() {
        return sequencerModels;
    }

    public Template getAlignmentTemplate() {
        return alignmentTemplate;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    public static DocumentMetadata of(String id, String properties, List<Text> texts, List<Label> labels, List<FeatureModel> featureModels, List<SequencerModel> sequencerModels, Template alignmentTemplate) {
        return new DocumentMetadata(id, properties, texts, labels, featureModels, sequencerModels, alignmentTemplate);
    }
}
