/*
 * Package-private DocumentModel that holds a native model pointer together with the image and
 * detection result it was built from. Metadata and corner points are filled in later through
 * setters, so they stay null until a caller sets them. Closing hands the model back to its owning
 * SamDocument through finalizeDocumentModel.
 */
package com.bribetra.sam.ocr.connector.document;

import com.bribetra.sam.ocr.connector.dto.RawImage;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

final class DefaultDocumentModel implements DocumentModel {

    /**
     * Mutable and unset at construction; getCornerPoints returns null until setCornerPoints is
     * called.
     */
    private List<Point> cornerPoints;
    private DocumentMetadata metadata;
    private final Pointer model;
    private final RawImage image;
    private final DetectedDocument detectedDocument;
    private final SamDocument samDocument;

    private DefaultDocumentModel(Pointer model, RawImage image, DetectedDocument detectedDocument, SamDocument samDocument) {
        this.model = model;
        this.image = image;
        this.detectedDocument = detectedDocument;
        this.samDocument = samDocument;
    }

    /**
     * Stores all four arguments as given, with no null checks.
     */
    static DefaultDocumentModel of(Pointer model, RawImage image, DetectedDocument detectedDocument, SamDocument samDocument) {
        return new DefaultDocumentModel(model, image, detectedDocument, samDocument);
    }

    @Override
    public Pointer getModel() {
        return model;
    }

    @Override
    public RawImage getImage() {
        return image;
    }

    @Override
    public DetectedDocument getDetectedDocument() {
        return detectedDocument;
    }

    @Override
    public DocumentMetadata getMetadata() {
        return metadata;
    }

    @Override
    public List<Point> getCornerPoints() {
        return cornerPoints;
    }

    /**
     * Public but not part of DocumentModel, so only code holding the concrete type can set
     * metadata or corner points.
     */
    public void setMetadata(DocumentMetadata metadata) {
        this.metadata = metadata;
    }

    public void setCornerPoints(List<Point> cornerPoints) {
        this.cornerPoints = cornerPoints;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    @Override
    public void close() throws IOException {
        samDocument.finalizeDocumentModel(this);
    }
}
