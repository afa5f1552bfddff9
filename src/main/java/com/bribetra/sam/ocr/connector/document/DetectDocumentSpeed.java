package com.bribetra.sam.ocr.connector.document;

/**
 * Detection speed presets; the id is the integer passed to native code, so keep the values stable.
 */
public enum DetectDocumentSpeed {
    STANDARD(0),
    FAST(1),
    FASTER(2);

    private final int id;

    DetectDocumentSpeed(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
