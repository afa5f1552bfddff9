/*
 * Contract for producing a raw image cropped to a detected document from the full frame, with an
 * extra rectangle passed to implementations.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.sam.ocr.connector.document.DetectedDocument;
import com.bribetra.sam.ocr.connector.dto.RawImage;
import com.bribetra.sam.ocr.connector.dto.Rectangle;

public interface DocumentCropper {

    RawImage cropToDocument(RawImage fullRawImage, DetectedDocument detectedDocument, Rectangle retainingRectangle);

}
