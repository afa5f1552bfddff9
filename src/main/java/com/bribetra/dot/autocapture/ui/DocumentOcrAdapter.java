/*
 * Interface for the RawImage operations that document capture needs, on top of SamAdapter:
 * document detection at a chosen speed, text recognition with feature and sequencer models,
 * reading image parameters, scaling, and cropping from four points into a rectangle.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.image.SamAdapter;
import com.bribetra.sam.ocr.connector.document.DetectDocumentSpeed;
import com.bribetra.sam.ocr.connector.document.DetectedDocument;
import com.bribetra.sam.ocr.connector.document.FeatureModel;
import com.bribetra.sam.ocr.connector.document.Point;
import com.bribetra.sam.ocr.connector.document.RecognizedText;
import com.bribetra.sam.ocr.connector.document.SequencerModel;
import com.bribetra.sam.ocr.connector.dto.ImageParameters;
import com.bribetra.sam.ocr.connector.dto.RawImage;
import com.bribetra.sam.ocr.connector.dto.Rectangle;

import java.util.List;

public interface DocumentOcrAdapter extends SamAdapter {

    DetectedDocument detectDocument(RawImage rawImage, DetectDocumentSpeed speed);

    RecognizedText recognizeText(RawImage rawImage, FeatureModel featureModel, SequencerModel sequencerModel);

    ImageParameters getImageParameters(RawImage rawImage);

    RawImage resizeImage(RawImage rawImage, double scale);

    /**
     * DocumentImageCropper passes the four points in top-left, top-right, bottom-right,
     * bottom-left order.
     */
    RawImage cropImage(RawImage rawImage, List<Point> targetPoints, Rectangle targetRectangle);
}
