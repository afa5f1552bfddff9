/*
 * Immutable result of document detection: a document ratio, the detected CardCorners, and optional
 * DebugInfo holding a downscaled image of the document. Of all the parts, only cardCorners is
 * required; documentRatio has no range check and debugInfo may be null.
 */
package com.bribetra.sam.ocr.connector.document;

import com.bribetra.sam.ocr.connector.dto.RawImage;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class DetectedDocument {

    /**
     * Taken as given with no validation, so NaN or negative values are accepted.
     */
    private final double documentRatio;
    private final CardCorners cardCorners;
    private final DebugInfo debugInfo;

    private DetectedDocument(double documentRatio, CardCorners cardCorners, DebugInfo debugInfo) {
        // This null check is the only validation in the class; the corner count and confidence are
        // already checked inside CardCorners.
        if (cardCorners == null) {
            throw new IllegalArgumentException("'cardCorners' must not be null");
        }
        this.documentRatio = documentRatio;
        this.cardCorners = cardCorners;
        this.debugInfo = debugInfo;
    }

    public double getDocumentRatio() {
        return documentRatio;
    }

    public CardCorners getCardCorners() {
        return cardCorners;
    }

    public DebugInfo getDebugInfo() {
        return debugInfo;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    public static DetectedDocument of(double documentRatio, CardCorners cardCorners, DebugInfo debugInfo) {
        return new DetectedDocument(documentRatio, cardCorners, debugInfo);
    }

    /**
     * Wrapper around a single downscaled image; the constructor accepts null for that image.
     */
    public static class DebugInfo {

        private final RawImage downscaledDocumentImage;

        private DebugInfo(RawImage downscaledDocumentImage) {
            this.downscaledDocumentImage = downscaledDocumentImage;
        }

        public static DebugInfo of(RawImage downscaledDocumentImage) {
            return new DebugInfo(downscaledDocumentImage);
        }

        public RawImage getDownscaledDocumentImage() {
            return downscaledDocumentImage;
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
        }
    }
}
