/*
 * Only NONE, with value 0, is declared; getValue returns that number.
 */
package com.bribetra.sam.ocr.connector;

/**
 * The native library's logger severity, as the number it takes.
 */
public enum LoggerSeverity {
    NONE(0);

    private final int value;

    LoggerSeverity(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
