/*
 * Wraps SamLibrary's shared image functions (conversion, YUV 4:2:0 conversion, cropping, levels
 * adjustment, sharpening) so each call returns void, and a non-zero native status throws
 * SamJnaWrapperException through ErrorCodeChecker. The native side writes its results into the
 * SamColorImage arguments. SamDocumentLibrary extends SamLibrary, so one loaded binding can serve
 * this adapter and the document adapter.
 */
package com.bribetra.sam.ocr.connector.jnawrapper;

import com.bribetra.sam.ocr.connector.jnawrapper.struct.SamColorImage;
import com.sun.jna.Pointer;

public final class SamCommonLibraryAdapter {
	/**
	 * Holds the native binding; each call on it returns an int status, and only 0 passes the
	 * check.
	 */
	private final SamLibrary samLibrary;

	public SamCommonLibraryAdapter(SamLibrary samLibrary) {
		this.samLibrary = samLibrary;
	}

	public void samConvertImage(Pointer sourceData, int sourceType, int width, int height, int bytesPerLine,
			int outputType, SamColorImage image) {

		// The adapter passes arguments in SamLibrary's declared order. For example, a return of 5
		// throws with the message "SAM_ERROR_BAD_PARAMETER (Error code: 5)".
		ErrorCodeChecker.check(samLibrary.samConvertImage(sourceData, sourceType, width, height, bytesPerLine, outputType, image));
	}

	public void samConvertImage_YUV_420_888(Pointer YPlane, Pointer UPlane, Pointer VPlane, int width, int height,
			int yRowStride, int yPixelStride, int uvRowStride, int uvPixelStride, int imageRotation,
			SamColorImage image) {

		ErrorCodeChecker.check(samLibrary.samConvertImage_YUV_420_888(YPlane, UPlane, VPlane, width, height, yRowStride, yPixelStride, uvRowStride, uvPixelStride, imageRotation, image));
	}

	public void samCropC(SamColorImage srcImg, int width, int height, SamColorImage dstImg, double resizeFactor,
			int flags) {

		ErrorCodeChecker.check(samLibrary.samCropC(srcImg, width, height, dstImg, resizeFactor, flags));
	}

	public void samLevelsAdjustment(SamColorImage image, byte[] buffers, int buffersLen) {

		ErrorCodeChecker.check(samLibrary.samLevelsAdjustment(image, buffers, buffersLen));
	}

	public void samSharpenImage(SamColorImage image, byte[] blurBuffer, int blurBufferLen) {

		ErrorCodeChecker.check(samLibrary.samSharpenImage(image, blurBuffer, blurBufferLen));
	}
}
