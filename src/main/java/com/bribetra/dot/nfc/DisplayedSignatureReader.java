/*
 * Builds a DisplayedSignatureOrUsualMark from an ICAO DG7 data group by taking its first displayed
 * image and packing MIME-derived format, width, height and the streamed bytes into an Image. A
 * failure while reading is logged, and the wrapper is still returned, holding a null image.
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

import org.jmrtd.lds.DisplayedImageInfo;
import org.jmrtd.lds.icao.DG7File;

public final class DisplayedSignatureReader {

    private static final String logTag = "dot-nfc:".concat("d");

    private DisplayedSignatureReader() {
    }

    /**
     * A null group yields null, while a present but unreadable group yields a wrapper with a null
     * image, so callers can tell the two cases apart.
     */
    static DisplayedSignatureOrUsualMark read(DG7File dg7) {
        if (dg7 == null) {
            return null;
        }

        Image image = null;
        // Catching Exception also covers an empty image list, where get(0) throws
        // IndexOutOfBoundsException.
        try {
            image = readImage(dg7);
        } catch (Exception e) {
            Logger.i(logTag, "Unable to read Displayed Signature or Usual Mark image.", e);
        }

        return new DisplayedSignatureOrUsualMark(image);
    }

    private static Image readImage(DG7File dg7) throws IOException {
        // Only the first displayed image is read; any later ones are ignored.
        final DisplayedImageInfo info = dg7.getImages().get(0);

        final ImageFormat imageFormat = MimeImageFormats.lookup(info.getMimeType());
        final ImageSize imageSize = ImageSize.of(info.getWidth(), info.getHeight());

        final byte[] imageBytes;

        // try-with-resources closes the image stream after its bytes are read, and also when
        // reading throws.
        try (InputStream inputStream = info.getImageInputStream()) {
            imageBytes = new DefaultInputStreamToBytesReader().read(inputStream);
        }

        return Image.of(imageFormat, imageSize, imageBytes);
    }
}
