/*
 * Gives SamDocumentLibrary calls a void, exception-based form. Each method forwards its arguments
 * in the same order to one native function and passes the status to ErrorCodeChecker.check, which
 * throws SamJnaWrapperException for any non-zero code. Results reach the caller only through the
 * holders, arrays and images passed in, so they are meaningful only after a normal return. The
 * adapter keeps no state besides the binding, so callers keep the model and template handles
 * themselves.
 */
package com.bribetra.sam.ocr.connector.jnawrapper.document;

import com.bribetra.sam.ocr.connector.jnawrapper.ErrorCodeChecker;
import com.bribetra.sam.ocr.connector.jnawrapper.struct.SamColorImage;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class SamDocumentLibraryAdapter {

	/**
	 * This is the only state the adapter holds; it is also a SamLibrary, so it can be handed to
	 * SamCommonLibraryAdapter.
	 */
	private final SamDocumentLibrary samDocumentLibrary;

	public SamDocumentLibraryAdapter(SamDocumentLibrary samDocumentLibrary) {
		this.samDocumentLibrary = samDocumentLibrary;
	}

	public void samInit() {
		// A return of 10 throws with the message "SAM_ERROR_NOT_INITIALIZED (Error code: 10)" and
		// that getError() constant. A return of 7, absent from Error, gives "Unknown error code:
		// 7" and a null getError().
		ErrorCodeChecker.check(samDocumentLibrary.samInit());
	}

	public void samSetLogger(String logFilePath, int loggerVerbosityLevel) {
		ErrorCodeChecker.check(samDocumentLibrary.samSetLogger(logFilePath, loggerVerbosityLevel));
	}

	public void samGetVersion(IntByReference major, IntByReference minor, IntByReference release) {
		// Read the three holders only after this returns without throwing.
		ErrorCodeChecker.check(samDocumentLibrary.samGetVersion(major, minor, release));
	}

	public void samDetectDocumentC(SamColorImage image, int typeMask, int mode, int[] pointCoordinates, IntByReference pointer,
								   DoubleByReference pointer2) {
		// Position decides meaning: typeMask fills colorMode and mode fills faceDetector. pointer
		// receives the face box and pointer2 the rotation.
		ErrorCodeChecker.check(samDocumentLibrary.samDetectDocumentC(image, typeMask, mode, pointCoordinates, pointer, pointer2));
	}

	public void samGetDocumentImageCornerPoints(int typeAndSideSpecification, int pointsArrayCount, int[] pointsArray,
												double distanceFromCommonCorner, int[] randomPointsArray, int[] randomPointsArrayLength) {
		// By position, typeAndSideSpecification becomes documentType and pointsArrayCount becomes
		// documentSide. distanceFromCommonCorner becomes the rotation, and the last two arrays
		// receive the image width and height.
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentImageCornerPoints(typeAndSideSpecification, pointsArrayCount, pointsArray,
				distanceFromCommonCorner, randomPointsArray, randomPointsArrayLength));
	}

	public void samRescaleCornerPoints(int[] pointsArray, int[] pointsArray2, double value) {
		// pointsArray goes to srcImagePoints, pointsArray2 to imagePoints and value to mmToPixel.
		ErrorCodeChecker.check(samDocumentLibrary.samRescaleCornerPoints(pointsArray, pointsArray2, value));
	}

	public void samResizeC(SamColorImage inputImage, SamColorImage outputImage) {
		ErrorCodeChecker.check(samDocumentLibrary.samResizeC(inputImage, outputImage));
	}

	public void samWarpPerspectiveC(SamColorImage inputImage, int[] pointsArray, SamColorImage outputImage,
									int[] pointsArray2, int unsignedInt) {
		// unsignedInt is the native flags as a signed 32-bit int, so a value above 2147483647 must
		// be passed in its negative two's-complement form.
		ErrorCodeChecker.check(samDocumentLibrary.samWarpPerspectiveC(inputImage, pointsArray, outputImage, pointsArray2, unsignedInt));
	}

	public void samWarpAffineC(SamColorImage inputImage, int[] pointsArray, SamColorImage outputImage, int[] pointsArray2) {
		ErrorCodeChecker.check(samDocumentLibrary.samWarpAffineC(inputImage, pointsArray, outputImage, pointsArray2));
	}

	public void samGetDocumentColorProfileSimilarity(Pointer pointer, IntByReference pointer2) {
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentColorProfileSimilarity(pointer, pointer2));
	}

	public void samSetDocumentProperties(Pointer pointer, String string, String string2) {
		ErrorCodeChecker.check(samDocumentLibrary.samSetDocumentProperties(pointer, string, string2));
	}

	public void samSetDocumentTextBoxes(Pointer pointer, int[] pointsArray, int unsignedInt, double[] pointsArray2, int[] pointsArray3,
										int[] pointsArray4, int[] pointsArray5, String[] pointsArray6) {
		ErrorCodeChecker.check(samDocumentLibrary.samSetDocumentTextBoxes(pointer, pointsArray, unsignedInt, pointsArray2, pointsArray3,
				pointsArray4, pointsArray5, pointsArray6));
	}

	public void samSetDocumentTextModels(Pointer pointer, ByteByReference[] pointerArray, int unsignedInt,
										 ByteByReference[] pointerArray2, int unsignedInt2) {
		// unsignedInt and unsignedInt2 are the lengths that follow the text and font arrays.
		ErrorCodeChecker.check(samDocumentLibrary.samSetDocumentTextModels(pointer, pointerArray, unsignedInt, pointerArray2,
				unsignedInt2));
	}

	public void samSetDocumentImage(Pointer pointer, SamColorImage image, int[] pointsArray, double value) {
		ErrorCodeChecker.check(samDocumentLibrary.samSetDocumentImage(pointer, image, pointsArray, value));
	}

	public void samSetDocumentAlignmentTemplate(Pointer pointer, Pointer pointer2) {
		ErrorCodeChecker.check(samDocumentLibrary.samSetDocumentAlignmentTemplate(pointer, pointer2));
	}

	public void samSetDocumentReferenceImage(Pointer pointer, SamColorImage sdkImage) {
		ErrorCodeChecker.check(samDocumentLibrary.samSetDocumentReferenceImage(pointer, sdkImage));
	}

	public void samGetDocumentImageParameters(SamColorImage image, IntByReference pointer, IntByReference pointer2,
											  IntByReference pointer3, char[] chars) {
		// chars fills the wide-character quality buffer; the three holders receive size, corners
		// and MRZ codes.
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentImageParameters(image, pointer, pointer2, pointer3, chars));
	}

	public void samCreateDocumentMatchingTemplate(Pointer pointer, String string, int unsignedInt, int documentType,
												  Pointer pointer2, IntByReference pointer3) {
		// unsignedInt is the matching template type and documentType fills the format slot.
		// pointer2 is the data buffer and pointer3 its length holder.
		ErrorCodeChecker.check(samDocumentLibrary.samCreateDocumentMatchingTemplate(pointer, string, unsignedInt, documentType, pointer2,
				pointer3));
	}

	public void samSetDocumentMatchingTemplate(Pointer pointer, Pointer pointer2) {
		ErrorCodeChecker.check(samDocumentLibrary.samSetDocumentMatchingTemplate(pointer, pointer2));
	}

	public void samGetAlignmentTemplateAspectRatio(Pointer pointer, DoubleByReference pointer2) {
		ErrorCodeChecker.check(samDocumentLibrary.samGetAlignmentTemplateAspectRatio(pointer, pointer2));
	}

	public void samSetDocumentLabels(Pointer pointer, int[] pointsArray, int unsignedInt, String[] stringArray,
									 double[] pointsArray2, int[] pointsArray3, int[] pointsArray4, String[] stringArray2) {
		// stringArray fills documentTypes and pointsArray2 fills documentSides; pointsArray3,
		// pointsArray4 and stringArray2 go to flags, properties and texts.
		ErrorCodeChecker.check(samDocumentLibrary.samSetDocumentLabels(pointer, pointsArray, unsignedInt, stringArray, pointsArray2,
				pointsArray3, pointsArray4, stringArray2));
	}

	public void samGetDocumentTextBoxImage(Pointer pointer, int unsignedInt, double value, int unsignedInt2,
										   SamColorImage sdkImage) {
		// unsignedInt is the box index, value the rotation and unsignedInt2 the correction; the
		// output goes to sdkImage.
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentTextBoxImage(pointer, unsignedInt, value, unsignedInt2, sdkImage));
	}

	public void samGetDocumentAlignmentImage(Pointer pointer, SamColorImage image) {
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentAlignmentImage(pointer, image));
	}

	public void samGetDocumentMatchingImage(Pointer pointer, SamColorImage image) {
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentMatchingImage(pointer, image));
	}

	public void samGetDocumentLabelImage(Pointer pointer, int unsignedInt, double value, int unsignedInt2,
										 SamColorImage sdkImage) {
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentLabelImage(pointer, unsignedInt, value, unsignedInt2, sdkImage));
	}

	public void samGetDocumentTextBoxAuthenticity(Pointer pointer, int unsignedInt, IntByReference pointer2,
												  IntByReference pointer3, IntByReference pointer4) {
		// The holders receive authenticity, overall score and overall confidence.
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentTextBoxAuthenticity(pointer, unsignedInt, pointer2, pointer3, pointer4));
	}

	public void samGetDocumentText(Pointer document, int partFlags, int[] dataTypes, int includeConfidenceOverall,
								   int includeConfidenceFeatures, int includeFontSelection, Pointer[] text, Pointer[] language, Pointer[] tags,
								   Pointer[] bboxes, Pointer[] analyzer, int[] offsets, int[] rows) {
		// By position, partFlags is the index, includeConfidenceOverall the page and
		// includeConfidenceFeatures the pageIndex. text through analyzer receive the text, font,
		// score, weight and line pointers.
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentText(document, partFlags, dataTypes, includeConfidenceOverall,
				includeConfidenceFeatures, includeFontSelection, text, language, tags, bboxes, analyzer, offsets, rows));
	}

	public void samGetDocumentLabelText(Pointer document, int type, int[] dataTypes, int resultType, int includeBbox,
										int includeOffsets, Pointer[] label, Pointer[] value, Pointer[] confidence,
										Pointer[] pointerArray1, Pointer[] pointerArray2, int[] config, int[] offsets) {
		// type is the label index, resultType the level and includeBbox the maxSize. config
		// receives the sizes and offsets the counts.
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentLabelText(document, type, dataTypes, resultType, includeBbox, includeOffsets,
				label, value, confidence, pointerArray1, pointerArray2, config, offsets));
	}

	public void samPrepareDocumentModel(PointerByReference model, int documentType, int documentSide) {
		// After a zero status, model.getValue() is the handle for samFinalizeDocumentModel and the
		// other model calls.
		ErrorCodeChecker.check(samDocumentLibrary.samPrepareDocumentModel(model, documentType, documentSide));
	}

	public void samFinalizeDocumentModel(Pointer model) {
		ErrorCodeChecker.check(samDocumentLibrary.samFinalizeDocumentModel(model));
	}

	public void samGetDocumentAuthenticity(Pointer document, int outMatchType, IntByReference authenticity) {
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentAuthenticity(document, outMatchType, authenticity));
	}

	public void samPrepareMatchingC(Pointer document, int maxLabels, PointerByReference alignmentTemplate) {
		// document fills the native model slot and maxLabels the documentType slot;
		// alignmentTemplate receives the new handle.
		ErrorCodeChecker.check(samDocumentLibrary.samPrepareMatchingC(document, maxLabels, alignmentTemplate));
	}

	public void samFinalizeMatching(Pointer alignmentTemplate) {
		ErrorCodeChecker.check(samDocumentLibrary.samFinalizeMatching(alignmentTemplate));
	}

	public void samCreateDocumentAlignmentTemplate(Pointer pointer, String string, int unsignedInt, int documentType,
												   Pointer pointer2, IntByReference pointer3) {
		ErrorCodeChecker.check(samDocumentLibrary.samCreateDocumentAlignmentTemplate(pointer, string, unsignedInt, documentType, pointer2,
				pointer3));
	}

	public void samRecognizeModelTextC(SamColorImage image, int documentType, ByteByReference byteByReference1,
									   ByteByReference byteByReference2, int i, int i1, ByteByReference byteByReference3, int[] ints, int[] ints1,
									   int[] ints2, IntByReference intByReference1, IntByReference intByReference2) {

		// i and i1 become maxTextLen and maxFreq, and ints through ints2 become classes, freqList
		// and cprobs.
		ErrorCodeChecker.check(samDocumentLibrary.samRecognizeModelTextC(image, documentType, byteByReference1, byteByReference2, i, i1,
				byteByReference3, ints, ints1, ints2, intByReference1, intByReference2));
	}

	public void samGetDocumentLabelAuthenticity(Pointer pointer, int unsignedInt, IntByReference pointer2,
												IntByReference pointer3, IntByReference pointer4) {
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentLabelAuthenticity(pointer, unsignedInt, pointer2, pointer3, pointer4));
	}

	public void samGetDocumentLabelSimilarity(Pointer pointer, int unsignedInt, IntByReference pointer2,
											  IntByReference pointer3, IntByReference pointer4) {
		ErrorCodeChecker.check(samDocumentLibrary.samGetDocumentLabelSimilarity(pointer, unsignedInt, pointer2, pointer3, pointer4));
	}

	public void samFind(Pointer model, ByteByReference[] featureVectors, int count, int maxResults, int threshold, int[] outValues,
						int[] outCoordinates, int additionalFieldFlags) {
		// maxResults, threshold and additionalFieldFlags fill imageSize, gridSize and outCount.
		ErrorCodeChecker.check(samDocumentLibrary.samFind(model, featureVectors, count, maxResults, threshold, outValues, outCoordinates,
				additionalFieldFlags));
	}

	public void samMatchDocument(SamColorImage image, Pointer document, ByteByReference[] documentType,
								 ByteByReference[] outTemplate, int outMatchType, int outFlags, int outSimilarity, IntByReference pSimilarity,
								 IntByReference pOverallScore, IntByReference pOverallConfidence, IntByReference pTemplateCount, int[] outTemplateType) {

		// documentType and outTemplate fill the native outTemplate and outDocumentType slots.
		// outMatchType, outFlags and outSimilarity become outFlags, camera and light.
		ErrorCodeChecker.check(samDocumentLibrary.samMatchDocument(image, document, documentType, outTemplate, outMatchType, outFlags,
				outSimilarity, pSimilarity, pOverallScore, pOverallConfidence, pTemplateCount, outTemplateType));
	}
}
