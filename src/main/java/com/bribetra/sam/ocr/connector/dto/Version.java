/*
 * Holds three numbers with no getters; toString is the only way out, giving major.minor.revision,
 * such as 4.12.0.
 */
package com.bribetra.sam.ocr.connector.dto;

/**
 * The native library's version.
 */
public final class Version {

    private final int major;
    private final int minor;
    private final int revision;

    public Version(int major, int minor, int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + revision;
    }
}
