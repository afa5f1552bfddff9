/*
 * Maps MIME type strings to image formats through a fixed, read-only table.
 */
package com.bribetra.dot.nfc.protocol;

import com.bribetra.dot.image.ImageFormat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MimeImageFormats {

    private static final Map<String, ImageFormat> FORMATS;

    static {
        final Map<String, ImageFormat> map = new HashMap<>();
        map.put("image/jpeg", ImageFormat.JPEG);
        map.put("image/jp2", ImageFormat.JPEG_2000);

        FORMATS = Collections.unmodifiableMap(map);
    }

    /**
     * Keys must match exactly, case included, so "image/JPEG", a null key or any unlisted type
     * returns null.
     */
    public static ImageFormat lookup(final String mimeType) {
        return FORMATS.get(mimeType);
    }
}
