/*
 * Wraps one Version, kept as passed in a final field and never replaced.
 */
package com.bribetra.iface;

/**
 * What the engine reads from a face template's header: the template format version.
 */
public class TemplateInfo {

    private final Version version;

    public TemplateInfo(final Version version) {
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }
}
