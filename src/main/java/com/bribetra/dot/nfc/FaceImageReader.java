/*
 * Extracts the face photo from an ICAO DG2 data group into an EncodedIdentificationFeaturesFace.
 * It reads the first image of the first face record and combines its MIME-derived format, its
 * width and height, and its streamed bytes into an Image. Any failure is logged at info level and
 * produces a wrapper with a null image rather than an exception.
 */
package com.bribetra.dot.nfc;

import com.bribetra.dot.core.Logger;
import com.bribetra.dot.core.io.DefaultInputStreamToBytesReader;
import com.bribetra.dot.image.Image;
import com.bribetra.dot.image.ImageFormat;
import com.bribetra.dot.image.ImageSize;
import com.bribetra.dot.nfc.protocol.MimeImageFormats;

import java.io.IOException;
import java.io.InputStream;

import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

public final class FaceImageReader {

    private static final String logTag = "dot-nfc:".concat("e");

    private FaceImageReader() {
    }

    /**
     * There is no null check here: a null dg2 makes readImage throw NullPointerException, which is
     * caught below, so the method still returns a wrapper with a null image.
     */
    static EncodedIdentificationFeaturesFace read(DG2File dg2) {
        Image image = null;
        try {
            image = readImage(dg2);
        } catch (Exception e) {
            Logger.i(logTag, "Unable to read Face Image.", e);
        }

        return new EncodedIdentificationFeaturesFace(image);
    }

    private static Image readImage(DG2File dg2) throws IOException {
        // Only the first face and its first image are used; an empty list throws and falls into
        // the caller's catch.
        final FaceInfo faceInfo = dg2.getFaceInfos().get(0);
        final FaceImageInfo faceImageInfo = faceInfo.getFaceImageInfos().get(0);

        final ImageFormat imageFormat = MimeImageFormats.lookup(faceImageInfo.getMimeType());
        final ImageSize imageSize = ImageSize.of(faceImageInfo.getWidth(), faceImageInfo.getHeight());

        final byte[] imageBytes;

        try (InputStream inputStream = faceImageInfo.getImageInputStream()) {
            imageBytes = new DefaultInputStreamToBytesReader().read(inputStream);
        }

        return Image.of(imageFormat, imageSize, imageBytes);
    }
}
