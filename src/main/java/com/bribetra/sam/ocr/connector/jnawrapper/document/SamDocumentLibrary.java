/*
 * JNA binding for the document functions, added to SamLibrary's image helpers. It covers setup,
 * detection and corner geometry, building a document from images, labels and text boxes, model and
 * matching-template preparation, recognition and scoring. Every method returns an int status and
 * hands results back through by-reference holders, out arrays or images. Opaque handles travel as
 * Pointer. After a zero status, the PointerByReference filled by samPrepareDocumentModel or
 * samPrepareMatchingC yields through getValue() the Pointer later passed as model or
 * alignmentTemplate.
 */
package com.bribetra.sam.ocr.connector.jnawrapper.document;

import com.bribetra.sam.ocr.connector.jnawrapper.SamLibrary;
import com.bribetra.sam.ocr.connector.jnawrapper.struct.SamColorImage;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public interface SamDocumentLibrary extends SamLibrary {

    int samInit();

    /**
     * JNA passes the String as a NUL-terminated C string in its default encoding.
     */
    int samSetLogger(String logFilePath, int loggerVerbosity);

    int samGetVersion(IntByReference major, IntByReference minor, IntByReference build);

    /**
     * JNA sizes the temporary native buffer for outQuad from the Java array and copies it back
     * after the call, so the caller must allocate every slot the native side fills.
     */
    int samDetectDocumentC(SamColorImage image, int colorMode, int faceDetector, int[] outQuad, IntByReference outFaceBBox, DoubleByReference outRotation);

    int samGetDocumentImageCornerPoints(int documentType, int documentSide, int[] outQuad, double rotation, int[] outImageWidth, int[] outImageHeight);

    int samRescaleCornerPoints(int[] srcImagePoints, int[] imagePoints, double mmToPixel);

    int samResizeC(SamColorImage inImg, SamColorImage outImg);

    int samWarpPerspectiveC(SamColorImage inImg, int[] quad, SamColorImage outImg, int[] quadPoints, int flags);

    int samWarpAffineC(SamColorImage inImg, int[] quad, SamColorImage outImg, int[] quadPoints);

    int samSetDocumentProperties(Pointer document, String documentType, String documentSide);

    int samSetDocumentImage(Pointer document, SamColorImage image, int[] corners, double rotation);

    int samSetDocumentReferenceImage(Pointer document, SamColorImage image);

    int samSetDocumentLabels(Pointer document, int[] indices, int count, String[] documentTypes, double[] documentSides, int[] flags,
                             int[] properties, String[] texts);

    int samSetDocumentTextBoxes(Pointer document, int[] indices, int count, double[] rotations, int[] flags, int[] sizes, int[] locations,
                                String[] texts);

    int samSetDocumentAlignmentTemplate(Pointer document, Pointer alignmentTemplate);

    int samSetDocumentMatchingTemplate(Pointer document, Pointer matchingTemplate);

    /**
     * Under JNA's default mapping, char[] becomes a wide-character (wchar_t) buffer.
     */
    int samGetDocumentImageParameters(SamColorImage image, IntByReference size, IntByReference corners, IntByReference MRZCodes,
                                      char[] quality);

    int samGetDocumentLabelImage(Pointer document, int index, double rotation, int correction, SamColorImage image);

    int samGetDocumentTextBoxImage(Pointer document, int index, double rotation, int correction, SamColorImage image);

    int samGetDocumentAlignmentImage(Pointer document, SamColorImage image);

    /**
     * The new model handle is written into model; its getValue() feeds samSetDocumentTextModels,
     * samFinalizeDocumentModel and samFind.
     */
    int samPrepareDocumentModel(PointerByReference model, int documentType, int documentSize);

    int samSetDocumentTextModels(Pointer model, ByteByReference[] text, int textLen, ByteByReference[] fonts, int fontsLen);

    int samFinalizeDocumentModel(Pointer model);

    int samRecognizeModelTextC(SamColorImage image, int faceDetector, ByteByReference text, ByteByReference font, int maxTextLen, int maxFreq, ByteByReference charSet, int[] classes, int[] freqList,
                               int[] cprobs, IntByReference textLen, IntByReference textLenC);

    int samGetDocumentLabelAuthenticity(Pointer document, int index, IntByReference outAuthenticity, IntByReference outOverallScore, IntByReference outOverallConfidence);

    /**
     * After the call, JNA writes the native addresses into each Pointer[] slot; callers must read
     * the pointed-to data themselves.
     */
    int samGetDocumentLabelText(Pointer document, int index, int[] outDocumentTypes, int level, int maxSize, int outFlags, Pointer[] outText, Pointer[] outFont, Pointer[] outScore, Pointer[] outWeight, Pointer[] outLine,
                                int[] outSize, int[] outCount);

    int samGetDocumentLabelSimilarity(Pointer document, int index, IntByReference outSimilarity, IntByReference outOverallScore, IntByReference outOverallConfidence);

    int samGetDocumentAuthenticity(Pointer document, int documentSize, IntByReference outAuthenticity);

    int samGetDocumentText(Pointer document, int index, int[] outDocumentTypes, int page, int pageIndex, int outFlags, Pointer[] outText, Pointer[] outFont, Pointer[] outScore, Pointer[] outWeight, Pointer[] outLine,
                           int[] outSize, int[] outPageIndex);

    int samGetDocumentColorProfileSimilarity(Pointer document, IntByReference outSimilarity);

    int samGetDocumentTextBoxAuthenticity(Pointer document, int index, IntByReference outAuthenticity, IntByReference outOverallScore, IntByReference outOverallConfidence);

    int samGetDocumentMatchingImage(Pointer document, SamColorImage image);

    int samCreateDocumentMatchingTemplate(Pointer document, String documentType, int matchingTemplateType, int format, Pointer data,
                                          IntByReference length);

    int samCreateDocumentAlignmentTemplate(Pointer document, String documentType, int alignmentTemplateType, int format, Pointer data,
                                           IntByReference length);

    /**
     * The handle written to alignmentTemplate is the one samGetAlignmentTemplateAspectRatio and
     * samFinalizeMatching take.
     */
    int samPrepareMatchingC(Pointer model, int documentType, PointerByReference alignmentTemplate);

    int samGetAlignmentTemplateAspectRatio(Pointer alignmentTemplate, DoubleByReference outAspectRatio);

    int samFinalizeMatching(Pointer alignmentTemplate);

    /**
     * camera, light and outFlags are plain inputs; results come back only through the
     * IntByReference holders, the two ByteByReference arrays and outTemplateType.
     */
    int samMatchDocument(SamColorImage image, Pointer document, ByteByReference[] outTemplate, ByteByReference[] outDocumentType, int outFlags,
                         int camera, int light, IntByReference outSimilarity, IntByReference outOverallScore, IntByReference outOverallConfidence,
                         IntByReference outTemplateCount, int[] outTemplateType);

    /**
     * outCount is passed by value, so no count returns through it; results arrive only in
     * outVector and outCoordinates.
     */
    int samFind(Pointer model, ByteByReference[] featureVectors, int featureCount, int imageSize, int gridSize, int[] outVector,
                int[] outCoordinates, int outCount);

}
