/*
 * Closeable view of a document model: a native model pointer plus the image, detection result,
 * metadata and corner points associated with it, usable in try-with-resources.
 */
package com.bribetra.sam.ocr.connector.document;

import com.bribetra.sam.ocr.connector.dto.RawImage;
import com.sun.jna.Pointer;

import java.io.Closeable;
import java.util.List;

public interface DocumentModel extends Closeable {

    Pointer getModel();
    RawImage getImage();
    DetectedDocument getDetectedDocument();
    DocumentMetadata getMetadata();
    List<Point> getCornerPoints();
}
