/*
 * Immutable name plus three-part number. toString joins them as the name, a space, then the dotted
 * numbers, so name engine with 2, 1, 0 prints engine 2.1.0; a null name prints as null through
 * string concatenation.
 */
package com.bribetra.iface;

/**
 * Name and version numbers of a component.
 */
public class Version {

    private final String name;

    private final int major;

    private final int minor;

    private final int patch;

    public Version(final String name, final int major, final int minor, final int patch) {
        this.name = name;
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public String getName() {
        return name;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    @Override
    public String toString() {
        return name + " " + major + "." + minor + "." + patch;
    }
}
